package com.norrira.downloaderlib.download;

import android.util.Log;

import com.norrira.downloaderlib.Helper.DMDownloaderError;

/**
 * A single step of a download that runs in order. execute() returns null on success or an error
 * that stops or retries the task.
 */
public interface DownloadState {

    // the execution method
    DMDownloaderError execute();

    abstract class BaseDownloadState  implements DownloadState {
        static final String TAG = BaseDownloadState.class.getName();
         final RawState type;
        ProgressListener listener;
         /**
          * Set from another thread through pause(). States compare it to RawStateDefault to learn
          * if a pause or cancel was requested during execute().
          */
         volatile RawState currentState; // the state requested while running, e.g. paused

        public BaseDownloadState(RawState inType,
                                 ProgressListener inListener) {
            this.type = inType;
            this.listener = inListener;
            this.currentState = RawState.RawStateDefault;

            Log.d(TAG, "Current state: " + this.type);
        }


        /**
         * Returning null ends the state loop, so terminal states leave this as is.
         */
        public BaseDownloadState nextState() {
            return null;
        }

        // paused the download task.
        public void pause() {
            this.currentState = RawState.RawStatePaused;
        }
    }


     enum RawState {
        RawStateDefault, // default
        RawStatePending, // pending state
        RawStateStarted, // started state
        RawStateConnected, // connected state
        RawStateDownloading, // downloading state
        RawStateCompleted, // completed state
        RawStatePaused, // paused state
        RawStateCancelled  // cancelled state
    }

     interface ProgressListener {
        void onProgress(long downloaded);

        void onPaused();

        void onCancelled();

        void onCompleted();
    }
}
