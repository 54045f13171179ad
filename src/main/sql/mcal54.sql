-- The bundled database mcal54.sqlite (asset DataBaseHelper.DB_NAME), built from this file with
-- `sqlite3 mcal54.sqlite < mcal54.sql`. SplashActivity copies it into place when no copy exists or
-- when settings.Version differs from SplashActivity.AppVersion.
-- Dates in text columns are MM/dd/yyyy (Locale.US), the form the app formats for its lookups.
BEGIN TRANSACTION;

CREATE TABLE settings (_id INTEGER PRIMARY KEY, key TEXT, value INTEGER);
INSERT INTO settings (key, value) VALUES ('Version', 21), ('margin', 0);

-- Coordinates split as HomeFragment splits a GPS fix: lat1/long1 whole degrees, lat2/long2 the
-- first two digits after the decimal point (23.58 N -> 23, 58). _id is the spinner position + 1.
CREATE TABLE cities (_id INTEGER PRIMARY KEY, city TEXT, cityname TEXT,
    lat1 INTEGER, lat2 INTEGER, long1 INTEGER, long2 INTEGER);
INSERT INTO cities (_id, city, cityname, lat1, lat2, long1, long2) VALUES
    (1, 'Khasab', 'خصب', 26, 17, 56, 24),
    (2, 'Bukha', 'بخا', 26, 14, 56, 15),
    (3, 'Dibba', 'دبا', 25, 62, 56, 27),
    (4, 'Madha', 'مدحاء', 25, 28, 56, 33),
    (5, 'Lima', 'ليماء', 25, 94, 56, 41),
    (6, 'Al Buraimi', 'البريمي', 24, 25, 55, 79),
    (7, 'Mahdah', 'محضة', 24, 39, 55, 96),
    (8, 'Ibri', 'عبري', 23, 22, 56, 51),
    (9, 'Yanqul', 'ينقل', 23, 58, 56, 54),
    (10, 'Dhank', 'ضنك', 23, 55, 56, 26),
    (11, 'Sohar', 'صحار', 24, 34, 56, 70),
    (12, 'Shinas', 'شناص', 24, 74, 56, 46),
    (13, 'Liwa', 'لوى', 24, 53, 56, 56),
    (14, 'Saham', 'صحم', 24, 17, 56, 88),
    (15, 'Al Khaburah', 'الخابورة', 23, 97, 57, 9),
    (16, 'As Suwayq', 'السويق', 23, 84, 57, 43),
    (17, 'Ar Rustaq', 'الرستاق', 23, 39, 57, 42),
    (18, 'Al Awabi', 'العوابي', 23, 30, 57, 52),
    (19, 'Nakhal', 'نخل', 23, 39, 57, 83),
    (20, 'Wadi Al Maawil', 'وادي المعاول', 23, 42, 57, 73),
    (21, 'Barka', 'بركاء', 23, 67, 57, 88),
    (22, 'Al Musannah', 'المصنعة', 23, 75, 57, 63),
    (23, 'Al Hazm', 'الحزم', 23, 37, 57, 59),
    (24, 'Nizwa', 'نزوى', 22, 93, 57, 53),
    (25, 'Bahla', 'بهلا', 22, 96, 57, 29),
    (26, 'Adam', 'أدم', 22, 37, 57, 52),
    (27, 'Al Hamra', 'الحمراء', 23, 11, 57, 28),
    (28, 'Manah', 'منح', 22, 79, 57, 60),
    (29, 'Izki', 'إزكي', 22, 93, 57, 76),
    (30, 'Samail', 'سمائل', 23, 30, 57, 98),
    (31, 'Bidbid', 'بدبد', 23, 40, 58, 12),
    (32, 'Al Jabal Al Akhdar', 'الجبل الأخضر', 23, 7, 57, 64),
    (33, 'Birkat Al Mouz', 'بركة الموز', 22, 91, 57, 67),
    (34, 'Jabrin', 'جبرين', 22, 91, 57, 25),
    (35, 'Tanuf', 'تنوف', 23, 4, 57, 46),
    (36, 'Fanja', 'فنجاء', 23, 45, 58, 10),
    (37, 'Misfat Al Abriyeen', 'مسفاة العبريين', 23, 13, 57, 29),
    (38, 'Ibra', 'إبراء', 22, 69, 58, 53),
    (39, 'Al Mudhaibi', 'المضيبي', 22, 57, 58, 12),
    (40, 'Bidiyah', 'بدية', 22, 45, 58, 80),
    (41, 'Al Qabil', 'القابل', 22, 56, 58, 68),
    (42, 'Wadi Bani Khalid', 'وادي بني خالد', 22, 61, 59, 8),
    (43, 'Dima Wa Al Tayeen', 'دماء والطائيين', 22, 96, 58, 68),
    (44, 'Sinaw', 'سناو', 22, 50, 58, 3),
    (45, 'Samad Ash Shan', 'سمد الشأن', 22, 78, 58, 15),
    (46, 'Sur', 'صور', 22, 56, 59, 52),
    (47, 'Al Kamil Wal Wafi', 'الكامل والوافي', 22, 22, 59, 20),
    (48, 'Jaalan Bani Bu Hassan', 'جعلان بني بو حسن', 22, 8, 59, 27),
    (49, 'Jaalan Bani Bu Ali', 'جعلان بني بو علي', 22, 1, 59, 34),
    (50, 'Masirah', 'مصيرة', 20, 68, 58, 87),
    (51, 'Al Ashkharah', 'الأشخرة', 21, 84, 59, 58),
    (52, 'Ras Al Hadd', 'رأس الحد', 22, 53, 59, 79),
    (53, 'Ras Al Jinz', 'رأس الجنز', 22, 42, 59, 83),
    (54, 'Qalhat', 'قلهات', 22, 69, 59, 37),
    (55, 'Tiwi', 'طيوي', 22, 82, 59, 26),
    (56, 'Fins', 'فنس', 22, 93, 59, 22),
    (57, 'Haima', 'هيماء', 19, 95, 56, 27),
    (58, 'Duqm', 'الدقم', 19, 66, 57, 70),
    (59, 'Salalah', 'صلالة', 17, 1, 54, 9),
    (60, 'Taqah', 'طاقة', 17, 3, 54, 40),
    (61, 'Mirbat', 'مرباط', 16, 99, 54, 69),
    (62, 'Sadah', 'سدح', 17, 5, 55, 6),
    (63, 'Thumrait', 'ثمريت', 17, 66, 54, 2),
    (64, 'Rakhyut', 'رخيوت', 16, 74, 53, 41),
    (65, 'Dhalkut', 'ضلكوت', 16, 70, 53, 25),
    (66, 'Al Mazyunah', 'المزيونة', 17, 84, 52, 66),
    (67, 'Hasik', 'حاسك', 17, 45, 55, 23),
    (68, 'Al Mughsail', 'المغسيل', 16, 87, 53, 76),
    (69, 'Qurayyat', 'قريات', 23, 26, 58, 91),
    (70, 'Al Amerat', 'العامرات', 23, 52, 58, 49),
    (71, 'Yiti', 'يتي', 23, 52, 58, 68),
    (72, 'Al Hail', 'الحيل', 23, 65, 58, 25),
    (73, 'Al Khoudh', 'الخوض', 23, 58, 58, 13),
    (74, 'As Seeb', 'السيب', 23, 67, 58, 18),
    (75, 'Bawshar', 'بوشر', 23, 55, 58, 39),
    (76, 'Al Khuwair', 'الخوير', 23, 59, 58, 43),
    (77, 'Al Qurum', 'القرم', 23, 61, 58, 47),
    (78, 'Ruwi', 'روي', 23, 59, 58, 54),
    (79, 'Muttrah', 'مطرح', 23, 61, 58, 56),
    (80, 'Muscat', 'مسقط', 23, 58, 58, 40);

-- One row a day from 2020-01-01 to 2040-12-31, _id consecutive by day, dayOfWeek 1 = Sunday.
-- The Hijri date is the arithmetic (tabular) calendar of ConvertorActivity.chrToIsl: the same
-- steps on the Julian day number (epoch 1948440, 10631 days per 30-year cycle), so the table and
-- the converter agree; odd months have 30 days, even months 29, Dhu al-Hijjah 30 in leap years.
CREATE TABLE mainCal (_id INTEGER PRIMARY KEY, dayOfWeek INTEGER, gDay INTEGER, gMonth INTEGER,
    gYear INTEGER, hDay INTEGER, hMonth INTEGER, hYear INTEGER, note TEXT, enote TEXT);
INSERT INTO mainCal (_id, dayOfWeek, gDay, gMonth, gYear, hDay, hMonth, hYear)
WITH RECURSIVE
    days(id, jd) AS (
        SELECT 1, CAST(julianday('2020-01-01') + 0.5 AS INTEGER)
        UNION ALL
        SELECT id + 1, jd + 1 FROM days WHERE jd < CAST(julianday('2040-12-31') + 0.5 AS INTEGER)),
    cycle(id, jd, n, l) AS (
        SELECT id, jd, (jd - 1948440 + 10632 - 1) / 10631,
               jd - 1948440 + 10632 - 10631 * ((jd - 1948440 + 10632 - 1) / 10631) + 354 FROM days),
    yr(id, jd, n, l, j) AS (
        SELECT id, jd, n, l, ((10985 - l) / 5316) * ((50 * l) / 17719) + (l / 5670) * ((43 * l) / 15238)
        FROM cycle),
    dy(id, jd, n, j, l) AS (
        SELECT id, jd, n, j, l - ((30 - j) / 15) * ((17719 * j) / 50) - (j / 16) * ((15238 * j) / 43) + 29
        FROM yr)
SELECT id,
       CAST(strftime('%w', jd - 0.5) AS INTEGER) + 1,
       CAST(strftime('%d', jd - 0.5) AS INTEGER),
       CAST(strftime('%m', jd - 0.5) AS INTEGER),
       CAST(strftime('%Y', jd - 0.5) AS INTEGER),
       l - (709 * ((24 * l) / 709)) / 24,
       (24 * l) / 709,
       30 * n + j - 30
FROM dy;

CREATE TABLE Entry (_id INTEGER PRIMARY KEY, EntryName TEXT, EntryBody TEXT,
    EntryDay INTEGER, EntryMonth INTEGER, EntryYear INTEGER);

-- insertTask's INSERT OR REPLACE relies on the UNIQUE pair to replace a day's prayer.
CREATE TABLE tasks (id INTEGER PRIMARY KEY, task_date TEXT, task_id INTEGER, is_completed INTEGER,
    UNIQUE (task_date, task_id));

-- type_masjid 1 = jami (Friday mosque); the flags are 1 = has it, 0 = has not.
CREATE TABLE masjid_list (id INTEGER PRIMARY KEY, title_ar TEXT, title_en TEXT, state_ar TEXT,
    state_en TEXT, willayah_ar TEXT, willayah_en TEXT, village_ar TEXT, village_en TEXT,
    type_masjid INTEGER, library INTEGER, hall INTEGER, scholl INTEGER, Latitude REAL,
    longitude REAL, jumapray INTEGER, women INTEGER);
INSERT INTO masjid_list VALUES
    (1, 'جامع السلطان قابوس الأكبر', 'Sultan Qaboos Grand Mosque', 'محافظة مسقط', 'Muscat Governorate',
        'بوشر', 'Bawshar', 'الغبرة', 'Al Ghubrah', 1, 1, 1, 1, 23.5838, 58.3887, 1, 1),
    (2, 'جامع محمد الأمين', 'Mohammed Al Ameen Mosque', 'محافظة مسقط', 'Muscat Governorate',
        'بوشر', 'Bawshar', 'مرتفعات بوشر', 'Bawshar Heights', 1, 0, 1, 0, 23.5617, 58.3990, 1, 1),
    (3, 'جامع السيد سعيد بن تيمور', 'Said bin Taimur Mosque', 'محافظة مسقط', 'Muscat Governorate',
        'بوشر', 'Bawshar', 'الخوير', 'Al Khuwair', 1, 0, 0, 1, 23.5924, 58.4261, 1, 1),
    (4, 'جامع الزواوي', 'Al Zawawi Mosque', 'محافظة مسقط', 'Muscat Governorate',
        'بوشر', 'Bawshar', 'الخوير', 'Al Khuwair', 1, 0, 0, 0, 23.5888, 58.4215, 1, 1),
    (5, 'مسجد الخور', 'Al Khor Mosque', 'محافظة مسقط', 'Muscat Governorate',
        'مسقط', 'Muscat', 'مسقط القديمة', 'Old Muscat', 2, 0, 0, 0, 23.6143, 58.5920, 0, 0),
    (6, 'جامع السلطان قابوس بنزوى', 'Sultan Qaboos Mosque, Nizwa', 'محافظة الداخلية', 'Ad Dakhiliyah Governorate',
        'نزوى', 'Nizwa', 'سوق نزوى', 'Nizwa Souq', 1, 1, 0, 1, 22.9329, 57.5309, 1, 1),
    (7, 'جامع السلطان قابوس بصلالة', 'Sultan Qaboos Mosque, Salalah', 'محافظة ظفار', 'Dhofar Governorate',
        'صلالة', 'Salalah', 'الحافة', 'Al Haffa', 1, 1, 1, 0, 17.0176, 54.0858, 1, 1),
    (8, 'جامع السلطان قابوس بصور', 'Sultan Qaboos Mosque, Sur', 'محافظة جنوب الشرقية', 'South Ash Sharqiyah Governorate',
        'صور', 'Sur', 'صور', 'Sur', 1, 0, 1, 1, 22.5700, 59.5180, 1, 1);

-- A small category tree: roots (parent_id 0), then the leaves 11, 12 and 21 whose fatwa titles
-- come from the server.
CREATE TABLE fatwa_category (id INTEGER PRIMARY KEY, parent_id INTEGER, category_depth INTEGER,
    category_order INTEGER, name_ar TEXT);
INSERT INTO fatwa_category VALUES
    (1, 0, 1, 1, 'العبادات'),
    (2, 0, 1, 2, 'المعاملات'),
    (11, 1, 2, 1, 'الصلاة'),
    (12, 1, 2, 2, 'الصيام'),
    (21, 2, 2, 1, 'البيوع');

-- Official occasions of 2027; Hijri dates from mainCal.
CREATE TABLE events (e_order INTEGER, gdate_en TEXT, hdate_en TEXT, day_en TEXT, event_en TEXT,
    gdate_ar TEXT, hdate_ar TEXT, day_ar TEXT, event_ar TEXT);
INSERT INTO events VALUES
    (1, '6 January 2027', '27 Rajab 1448', 'Wednesday', 'Al Isra and Al Miraj',
        '6 يناير 2027', '27 رجب 1448', 'الأربعاء', 'ذكرى الإسراء والمعراج'),
    (2, '11 January 2027', '2 Shaaban 1448', 'Monday', 'Accession Day of His Majesty the Sultan',
        '11 يناير 2027', '2 شعبان 1448', 'الإثنين', 'ذكرى تولي جلالة السلطان مقاليد الحكم'),
    (3, '10 March 2027', '1 Shawwal 1448', 'Wednesday', 'Eid al-Fitr',
        '10 مارس 2027', '1 شوال 1448', 'الأربعاء', 'عيد الفطر'),
    (4, '17 May 2027', '10 Dhu al-Hijjah 1448', 'Monday', 'Eid al-Adha',
        '17 مايو 2027', '10 ذو الحجة 1448', 'الإثنين', 'عيد الأضحى'),
    (5, '6 June 2027', '1 Muharram 1449', 'Sunday', 'Hijri New Year',
        '6 يونيو 2027', '1 محرم 1449', 'الأحد', 'رأس السنة الهجرية'),
    (6, '15 August 2027', '12 Rabi I 1449', 'Sunday', 'The Prophet''s Birthday',
        '15 أغسطس 2027', '12 ربيع الأول 1449', 'الأحد', 'ذكرى المولد النبوي الشريف'),
    (7, '20 November 2027', '20 Jumada II 1449', 'Saturday', 'National Day',
        '20 نوفمبر 2027', '20 جمادى الآخرة 1449', 'السبت', 'العيد الوطني');

-- A wisdom for every date of mainCal's range, the sayings below taken in turn day by day.
CREATE TABLE wisdoms (w_date TEXT, text_ar TEXT, text_en TEXT);
INSERT INTO wisdoms
WITH RECURSIVE
    days(n, iso) AS (
        SELECT 0, '2020-01-01'
        UNION ALL
        SELECT n + 1, date(iso, '+1 day') FROM days WHERE iso < '2040-12-31'),
    sayings(n, text_ar, text_en) AS (VALUES
    (0, 'العلم في الصغر كالنقش على الحجر', 'Learning in youth is like engraving in stone.'),
    (1, 'من جد وجد ومن زرع حصد', 'Who strives finds, and who sows reaps.'),
    (2, 'الصبر مفتاح الفرج', 'Patience is the key to relief.'),
    (3, 'خير الكلام ما قل ودل', 'The best speech is short and to the point.'),
    (4, 'القناعة كنز لا يفنى', 'Contentment is a treasure that never runs out.'),
    (5, 'الوقت كالسيف إن لم تقطعه قطعك', 'Time is like a sword: cut it, or it cuts you.'),
    (6, 'في التأني السلامة وفي العجلة الندامة', 'In patience lies safety, in haste regret.'),
    (7, 'الصديق وقت الضيق', 'A friend is known in times of need.'))
SELECT strftime('%m/%d/%Y', iso), text_ar, text_en
FROM days JOIN sayings ON sayings.n = days.n % 8;

-- notify = 'TRUE' marks the events a reminder is armed for (DataBaseHelper.fetch_astro_events_all).
CREATE TABLE astro_events (event_date TEXT, event_ar TEXT, event_en TEXT, year INTEGER, notify TEXT);
INSERT INTO astro_events VALUES
    ('12/14/2026', 'ذروة زخة شهب التوأميات', 'Peak of the Geminid meteor shower', 2026, 'TRUE'),
    ('12/22/2026', 'الانقلاب الشتوي وأقصر نهار في السنة', 'Winter solstice, the shortest day of the year', 2026, 'TRUE'),
    ('01/03/2027', 'ذروة زخة شهب الرباعيات', 'Peak of the Quadrantid meteor shower', 2027, 'TRUE'),
    ('03/20/2027', 'الاعتدال الربيعي', 'March equinox', 2027, 'TRUE'),
    ('06/21/2027', 'الانقلاب الصيفي وأطول نهار في السنة', 'Summer solstice, the longest day of the year', 2027, 'TRUE'),
    ('08/02/2027', 'كسوف كلي للشمس يرى جزئيا في سلطنة عمان', 'Total solar eclipse, seen as partial in Oman', 2027, 'TRUE'),
    ('08/12/2027', 'ذروة زخة شهب البرشاويات', 'Peak of the Perseid meteor shower', 2027, 'FALSE'),
    ('03/20/2028', 'الاعتدال الربيعي', 'March equinox', 2028, 'TRUE'),
    ('12/31/2028', 'خسوف كلي للقمر يرى في سلطنة عمان', 'Total lunar eclipse, visible in Oman', 2028, 'TRUE');

-- The day's traditional and modern star reckonings (AstroFragment / AstroAdapter), for every date
-- of mainCal's range. The named columns come from the period the date falls in (one a zodiac sign,
-- from the day the sun enters it, MM-DD); the counters are days since the last start, that day
-- being day 1: suhail_2 since Canopus (Suhail) rose on 15 August, kowi_2 since Vega (Al Kowi) rose
-- on 1 December, dhofar_2 since the start of the period's season in Dhofar; suhail_type is Durr by
-- tens of days.
CREATE TABLE astro_new (date TEXT, season_ar TEXT, season_en TEXT, sun_old_ar TEXT, sun_old_en TEXT,
    sun_new_ar TEXT, sun_new_en TEXT, suhail_ar TEXT, suhail_en TEXT, suhail_2 TEXT,
    suhail_type_ar TEXT, suhail_type_en TEXT, kowi_2_ar TEXT, kowi_2_en TEXT, kowi_ar TEXT,
    kowi_en TEXT, kowi_type_ar TEXT, kowi_type_en TEXT, dhofar_ar TEXT, dhofar_en TEXT,
    dhofar_2 TEXT, dhofar_type_ar TEXT, dhofar_type_en TEXT, omens_old_ar TEXT, omens_old_en TEXT,
    omens_new_ar TEXT, omens_new_en TEXT, hits_ar TEXT, hits_en TEXT, seasonal_omens_ar TEXT,
    seasonal_omens_en TEXT, moon_ar TEXT, moon_en TEXT);
INSERT INTO astro_new
WITH RECURSIVE
    periods(start, season_ar, season_en, sun_old_ar, sun_old_en, sun_new_ar, sun_new_en,
        kowi_type_ar, kowi_type_en, dhofar_start, dhofar_ar, dhofar_en, dhofar_type_ar, dhofar_type_en,
        omens_old_ar, omens_old_en, omens_new_ar, omens_new_en, hits_ar, hits_en,
        seasonal_omens_ar, seasonal_omens_en, moon_ar, moon_en) AS (VALUES
    ('01-20', 'الشتاء', 'Winter', 'الجدي - سعد بلع', 'Capricorn - Saad Bula', 'الدلو - سعد السعود', 'Aquarius - Saad Al Suud',
        'بارد', 'cold', '11-22', 'يوما من موسم الشتاء', 'days of the winter season', 'بارد', 'cool',
        'الشولة', 'Al Shawla', 'النعائم', 'Al Naaim', 'لا توجد', 'none',
        'الشبط: برد شديد ورياح باردة', 'Al Shabat: hard cold and cold winds', 'الأسد - الجبهة', 'Leo - Al Jabha'),
    ('02-19', 'الشتاء', 'Winter', 'الدلو - سعد الأخبية', 'Aquarius - Saad Al Akhbiya', 'الحوت - الفرغ المقدم', 'Pisces - Al Fargh Al Muqaddam',
        'معتدل', 'mild', '02-19', 'يوما من موسم الصيف', 'days of the summer season', 'معتدل', 'mild',
        'سعد الذابح', 'Saad Al Dhabih', 'سعد بلع', 'Saad Bula', 'لا توجد', 'none',
        'العقارب: تقلب الجو وبداية الدفء', 'Al Aqarib: changing weather, the first warmth', 'السنبلة - الصرفة', 'Virgo - Al Sarfa'),
    ('03-21', 'الربيع', 'Spring', 'الحوت - بطن الحوت', 'Pisces - Batn Al Hut', 'الحمل - الشرطان', 'Aries - Al Sharatain',
        'معتدل', 'mild', '02-19', 'يوما من موسم الصيف', 'days of the summer season', 'دافئ', 'warm',
        'سعد السعود', 'Saad Al Suud', 'سعد الأخبية', 'Saad Al Akhbiya', 'لا توجد', 'none',
        'الحميميات: اعتدال الجو ودفء النهار', 'Al Hamimiyat: mild weather and warm days', 'الميزان - العواء', 'Libra - Al Awwa'),
    ('04-20', 'الربيع', 'Spring', 'الحمل - البطين', 'Aries - Al Butain', 'الثور - الثريا', 'Taurus - Al Thurayya',
        'دافئ', 'warm', '02-19', 'يوما من موسم الصيف', 'days of the summer season', 'حار', 'hot',
        'الفرغ المقدم', 'Al Fargh Al Muqaddam', 'الفرغ المؤخر', 'Al Fargh Al Muakhar', 'لا توجد', 'none',
        'الذراعين: بداية الحر', 'Al Dhiraayn: the heat begins', 'العقرب - الغفر', 'Scorpio - Al Ghafr'),
    ('05-21', 'الربيع', 'Spring', 'الثور - الدبران', 'Taurus - Al Dabaran', 'الجوزاء - الهقعة', 'Gemini - Al Haqa',
        'حار', 'hot', '02-19', 'يوما من موسم الصيف', 'days of the summer season', 'حار', 'hot',
        'الشرطان', 'Al Sharatain', 'البطين', 'Al Butain', 'هبوب رياح الكوس', 'Kaus winds blow',
        'الكنة: اشتداد الحر', 'Al Kanna: the heat grows', 'القوس - الشولة', 'Sagittarius - Al Shawla'),
    ('06-21', 'الصيف', 'Summer', 'الجوزاء - الهنعة', 'Gemini - Al Hana', 'السرطان - الذراع', 'Cancer - Al Dhira',
        'شديد الحرارة', 'very hot', '06-21', 'يوما من موسم الخريف', 'days of the Khareef season', 'ممطر', 'rainy',
        'الثريا', 'Al Thurayya', 'الدبران', 'Al Dabaran', 'هبوب رياح الكوس', 'Kaus winds blow',
        'جمرة القيظ: شدة الحر وجني الرطب', 'Jamrat Al Qaidh: the fiercest heat and the fresh date harvest', 'الجدي - سعد الذابح', 'Capricorn - Saad Al Dhabih'),
    ('07-23', 'الصيف', 'Summer', 'السرطان - النثرة', 'Cancer - Al Nathra', 'الأسد - الطرف', 'Leo - Al Tarf',
        'شديد الحرارة', 'very hot', '06-21', 'يوما من موسم الخريف', 'days of the Khareef season', 'ضباب ورذاذ', 'mist and drizzle',
        'الهنعة', 'Al Hana', 'الذراع', 'Al Dhira', 'هبوب رياح الكوس', 'Kaus winds blow',
        'طباخ الرطب: حر ورطوبة', 'Tabbakh Al Rutab: heat and humidity', 'الدلو - سعد السعود', 'Aquarius - Saad Al Suud'),
    ('08-23', 'الصيف', 'Summer', 'الأسد - الجبهة', 'Leo - Al Jabha', 'السنبلة - الزبرة', 'Virgo - Al Zubra',
        'حار', 'hot', '06-21', 'يوما من موسم الخريف', 'days of the Khareef season', 'ضباب ورذاذ', 'mist and drizzle',
        'النثرة', 'Al Nathra', 'الطرف', 'Al Tarf', 'لا توجد', 'none',
        'الكليبين: آخر الحر', 'Al Kulaybin: the last of the heat', 'الحوت - الفرغ المؤخر', 'Pisces - Al Fargh Al Muakhar'),
    ('09-23', 'الخريف', 'Autumn', 'السنبلة - الصرفة', 'Virgo - Al Sarfa', 'الميزان - العواء', 'Libra - Al Awwa',
        'دافئ', 'warm', '09-23', 'يوما من موسم الصرب', 'days of the Sarb season', 'دافئ', 'warm',
        'الجبهة', 'Al Jabha', 'الزبرة', 'Al Zubra', 'لا توجد', 'none',
        'الوسم: اعتدال الليل ونزول الأمطار', 'Al Wasm: mild nights and the first rains', 'الحمل - البطين', 'Aries - Al Butain'),
    ('10-23', 'الخريف', 'Autumn', 'الميزان - السماك', 'Libra - Al Simak', 'العقرب - الغفر', 'Scorpio - Al Ghafr',
        'معتدل', 'mild', '09-23', 'يوما من موسم الصرب', 'days of the Sarb season', 'معتدل', 'mild',
        'العواء', 'Al Awwa', 'السماك', 'Al Simak', 'لا توجد', 'none',
        'الوسم: الأمطار ولطف الجو', 'Al Wasm: rain and pleasant weather', 'الثور - الدبران', 'Taurus - Al Dabaran'),
    ('11-22', 'الخريف', 'Autumn', 'العقرب - الشولة', 'Scorpio - Al Shawla', 'القوس - البلدة', 'Sagittarius - Al Balda',
        'بارد', 'cold', '11-22', 'يوما من موسم الشتاء', 'days of the winter season', 'معتدل', 'mild',
        'الغفر', 'Al Ghafr', 'الزبانا', 'Al Zubana', 'لا توجد', 'none',
        'المربعانية: برد الليل وكثرة الندى', 'Al Murabbaniya: cold nights and heavy dew', 'الجوزاء - الهنعة', 'Gemini - Al Hana'),
    ('12-22', 'الشتاء', 'Winter', 'القوس - النعائم', 'Sagittarius - Al Naaim', 'الجدي - سعد الذابح', 'Capricorn - Saad Al Dhabih',
        'بارد', 'cold', '11-22', 'يوما من موسم الشتاء', 'days of the winter season', 'بارد', 'cool',
        'الإكليل', 'Al Iklil', 'القلب', 'Al Qalb', 'لا توجد', 'none',
        'المربعانية: أشد أيام البرد', 'Al Murabbaniya: the coldest days', 'السرطان - النثرة', 'Cancer - Al Nathra')),
    dates(iso) AS (
        SELECT '2020-01-01'
        UNION ALL
        SELECT date(iso, '+1 day') FROM dates WHERE iso < '2040-12-31'),
    days(date, iso, md) AS (SELECT strftime('%m/%d/%Y', iso), iso, substr(iso, 6) FROM dates),
    counted AS (
        SELECT days.*, p.*,
               CAST(julianday(iso) - julianday(CASE WHEN md >= '08-15' THEN substr(iso, 1, 4)
                   ELSE substr(iso, 1, 4) - 1 END || '-08-15') + 1 AS INTEGER) AS suhail_2,
               CAST(julianday(iso) - julianday(CASE WHEN md >= '12-01' THEN substr(iso, 1, 4)
                   ELSE substr(iso, 1, 4) - 1 END || '-12-01') + 1 AS INTEGER) AS kowi_2,
               CAST(julianday(iso) - julianday(CASE WHEN md >= dhofar_start THEN substr(iso, 1, 4)
                   ELSE substr(iso, 1, 4) - 1 END || '-' || dhofar_start) + 1 AS INTEGER) AS dhofar_2
        FROM days JOIN periods p
            ON p.start = coalesce((SELECT max(start) FROM periods WHERE start <= md), '12-22'))
SELECT date, season_ar, season_en, sun_old_ar, sun_old_en, sun_new_ar, sun_new_en,
       'يوما من طلوع سهيل', 'days since Canopus rose', suhail_2,
       'الدر ' || ((suhail_2 + 9) / 10 * 10), 'Durr ' || ((suhail_2 + 9) / 10 * 10),
       kowi_2, kowi_2, 'يوما من طلوع الكوي', 'days since Vega rose', kowi_type_ar, kowi_type_en,
       dhofar_ar, dhofar_en, dhofar_2, dhofar_type_ar, dhofar_type_en, omens_old_ar, omens_old_en,
       omens_new_ar, omens_new_en, hits_ar, hits_en, seasonal_omens_ar, seasonal_omens_en, moon_ar, moon_en
FROM counted;

CREATE TABLE agriculture_events (day INTEGER, month INTEGER, event_ar TEXT, event_en TEXT);
INSERT INTO agriculture_events VALUES
    (1, 2, 'بداية موسم تنبيت (تلقيح) النخيل', 'Start of date palm pollination'),
    (15, 6, 'بداية موسم القيظ وجني الرطب', 'Start of the Qaidh season and the fresh date harvest'),
    (21, 6, 'بداية موسم الخريف في محافظة ظفار', 'Start of the Khareef season in Dhofar'),
    (1, 10, 'بداية زراعة الخضروات الشتوية', 'Start of planting winter vegetables'),
    (1, 12, 'موسم زراعة القمح في المناطق الداخلية', 'Wheat sowing season in the interior'),
    (13, 12, 'ري القمح المزروع وتسميده', 'Watering and feeding the sown wheat');

COMMIT;
