/*
 * Plays a bundled adhan recording once as a scheduled job. onStartJob keeps the job parameters and
 * starts playback, and the completion listener stops the player and reports the job finished
 * without rescheduling. onDestroy releases the player.
 */
package om.gov.mara.omanical.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.media.MediaPlayer;
import android.util.Log;

import om.gov.mara.omanical.R;

public class AlarmJobService extends JobService {

    private MediaPlayer mediaPlayer;
    JobParameters mJob;

    @Override
    public boolean onStartJob(JobParameters mJob) {
        Log.d("Job", "Job started");
        this.mJob = mJob;
        startJob();
        // Returning true tells the scheduler the work continues after this call, so jobFinished
        // must be called later, as the completion listener does.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.d("Job", "Job ended");
        // Returning true asks the system to reschedule the job if it is stopped early.
        return true;
    }

    private void startJob() {

        mediaPlayer = MediaPlayer.create(this, R.raw.mamari);
        mediaPlayer.start();
        mediaPlayer.setLooping(false);
        mediaPlayer.setOnCompletionListener(mediaPlayer -> {
            this.mediaPlayer.stop();
            stopSelf();
            jobFinished(mJob, false);
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            // A player still playing is stopped first; either way it is released.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.release();
        }
    }
}
