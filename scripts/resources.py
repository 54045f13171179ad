#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): what the Android Gradle plugin would do, with Debian's aapt2.

- unpacks every AAR that Maven resolved (target/aars.txt) and puts its classes on the compile path
  (target/classes);
- builds the asset mcal54.sqlite from src/main/sql/mcal54.sql with sqlite3;
- compiles and links the resources of the AARs and of the app into target/resources.ap_, keeping the ids
  of the committed androidx/cardview and androidx/recyclerview R classes;
- writes R.java for the app and for each AAR package (but those two) into target/generated-sources/r;
- writes Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, 'target')
APP = 'om.gov.mara.omanical'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
COMMITTED_R = {'androidx.cardview': 'src/main/java/androidx/cardview/R.java',
               'androidx.recyclerview': 'src/main/java/androidx/recyclerview/R.java'}


def run(*cmd):
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.exit('%s failed:\n%s%s' % (' '.join(cmd), result.stdout, result.stderr))


def unpack_aars():
    aars = []
    for path in open(os.path.join(TARGET, 'aars.txt')).read().strip().split(os.pathsep):
        name = os.path.basename(path)[:-4]
        out = os.path.join(TARGET, 'aars', name)
        if not os.path.isdir(out):
            zipfile.ZipFile(path).extractall(out)
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        aars.append((name, out, package))
    classes = os.path.join(TARGET, 'classes')
    marker = os.path.join(TARGET, 'aars', '.unpacked')
    if not os.path.exists(marker):
        os.makedirs(classes, exist_ok=True)
        for name, out, package in aars:
            jars = [os.path.join(out, 'classes.jar')]
            libs = os.path.join(out, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for jar in jars:
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(classes, [n for n in z.namelist() if not n.startswith('META-INF/')])
        open(marker, 'w').close()
    return aars


def build_assets():
    assets = os.path.join(TARGET, 'assets')
    shutil.rmtree(assets, ignore_errors=True)
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):
        shutil.copytree(os.path.join(ROOT, 'src/main/assets'), assets)
    os.makedirs(assets, exist_ok=True)
    with open(os.path.join(ROOT, 'src/main/sql/mcal54.sql'), 'rb') as sql:
        result = subprocess.run(['sqlite3', os.path.join(assets, 'mcal54.sqlite')], stdin=sql, capture_output=True)
    if result.returncode != 0 or result.stderr:
        sys.exit('mcal54.sql: ' + result.stderr.decode())
    return assets


def stable_ids():
    """The committed library R classes fix these ids: aapt2 must hand out the same ones."""
    lines = {}
    for package, path in COMMITTED_R.items():
        kind = None
        for line in open(os.path.join(ROOT, path), encoding='utf-8'):
            m = re.match(r'\s*public static final class (\w+)', line)
            if m:
                kind = m.group(1)
            m = re.match(r'\s*public static final int (\w+) = (\d+);', line)
            if m and kind != 'styleable':
                name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
                lines['%s:%s/%s' % (APP, kind, name)] = int(m.group(2))
    path = os.path.join(TARGET, 'aapt', 'stable-ids.txt')
    with open(path, 'w') as f:
        for key, value in sorted(lines.items()):
            f.write('%s = 0x%08x\n' % (key, value))
    return path, lines


def read_rtxt(path):
    entries = {}
    for line in open(path, encoding='utf-8'):
        parts = line.split(' ', 3)
        if len(parts) == 4:
            entries[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return entries


def write_r(gen, package, keys, final):
    by_type = {}
    for key in keys:
        if key in final:
            by_type.setdefault(key[0], []).append((key[1],) + final[key])
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w', encoding='utf-8') as f:
        f.write('package %s;\n\npublic final class R {\n' % package)
        for kind in sorted(by_type):
            f.write('  public static final class %s {\n' % kind)
            for name, jtype, value in sorted(by_type[kind]):
                f.write('    public static final %s %s = %s;\n' % (jtype, name, value))
            f.write('  }\n')
        f.write('}\n')


def main():
    aars = unpack_aars()
    assets = build_assets()
    aapt = os.path.join(TARGET, 'aapt')
    os.makedirs(aapt, exist_ok=True)
    flats = []
    for name, out, package in reversed(aars):
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            flat = os.path.join(aapt, name + '.zip')
            if not os.path.exists(flat):
                run('aapt2', 'compile', '--dir', res, '-o', flat)
            flats.append(flat)
    app_flat = os.path.join(aapt, 'app.zip')
    run('aapt2', 'compile', '--dir', os.path.join(ROOT, 'src/main/res'), '-o', app_flat)
    ids_file, ids = stable_ids()
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    rtxt = os.path.join(aapt, 'R.txt')
    link = ['aapt2', 'link', '-I', FRAMEWORK, '--manifest', os.path.join(ROOT, 'src/main/AndroidManifest.xml'),
            '-o', os.path.join(TARGET, 'resources.ap_'), '--java', gen, '--output-text-symbols', rtxt,
            '--auto-add-overlay', '--stable-ids', ids_file, '-A', assets, '--no-version-vectors',
            # API 29's aapt2 does not know the manifest's <queries> (API 30): warn, keep it.
            '--warn-manifest-validation']
    for flat in flats:
        link += ['-R', flat]
    run(*(link + ['-R', app_flat]))
    final = read_rtxt(rtxt)
    for key, value in ids.items():
        kind, name = key.split(':')[1].split('/')
        got = final.get((kind, name.replace('.', '_')))
        if got is None or int(got[1], 16) != value:
            sys.exit('aapt2 did not keep the id of %s (0x%08x, got %s)' % (key, value, got))
    done = {APP} | set(COMMITTED_R)
    for name, out, package in aars:
        lib_rtxt = os.path.join(out, 'R.txt')
        if package not in done and os.path.exists(lib_rtxt) and os.path.getsize(lib_rtxt):
            write_r(gen, package, read_rtxt(lib_rtxt).keys(), final)
            done.add(package)
    config = os.path.join(TARGET, 'robolectric-config', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(ROOT, 'src/main/AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_custom_package=%s\n' % APP)


if __name__ == '__main__':
    main()
