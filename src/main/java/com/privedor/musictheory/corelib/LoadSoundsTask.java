/*
 * Loads each resource in soundResIds into the shared SoundPool and appends each returned sound id
 * to soundIds.
 */
package com.privedor.musictheory.corelib;

import android.content.Context;

class LoadSoundsTask implements Runnable {
    final SoundLibrary soundLibrary;
    final Context context;

    LoadSoundsTask(SoundLibrary soundLibraryInstance, Context context) {
        this.soundLibrary = soundLibraryInstance;
        this.context = context;
    }

    @Override
    public void run() {
        int i = 0;
        while (i < soundLibrary.soundResIds.length) {
            // Ids line up with soundResIds by position only if soundIds starts empty.
            soundLibrary.soundIds.add(soundLibrary.soundPool.load(context, soundLibrary.soundResIds[i], 1));
            i += 1;
        }
    }
}
