/*
 * Plays, once at full volume and normal rate, the loaded sound id at position index of soundIds;
 * index must be below that list's size.
 */
package com.privedor.musictheory.corelib;

class PlaySoundTask implements Runnable {
    final SoundLibrary soundLibrary;
    final int index;

    PlaySoundTask(SoundLibrary soundLibraryInstance, int index) {
        this.soundLibrary = soundLibraryInstance;
        this.index = index;
    }

    @Override
    public void run() {
        soundLibrary.soundPool.play(soundLibrary.soundIds.get(index), 1, 1, 0, 0, 1);
    }
}
