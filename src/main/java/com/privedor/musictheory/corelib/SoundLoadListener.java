/*
 * Counts SoundPool load-complete callbacks into the loadedCount field of the given SoundLibrary.
 * Once the count equals the length of its soundResIds, it marks the library loaded and no longer
 * loading. These fields are shared directly with that SoundLibrary instance.
 */
package com.privedor.musictheory.corelib;

import android.media.SoundPool;
import android.util.Log;

class SoundLoadListener
  implements SoundPool.OnLoadCompleteListener
{
  final SoundLibrary sequencer;

  SoundLoadListener(SoundLibrary sequencer)
  {
    this.sequencer = sequencer;
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
  {
    // Every callback counts whatever its status, so loaded only means soundResIds.length callbacks
    // arrived.
    this.sequencer.loadedCount = (1 + this.sequencer.loadedCount);
    // Because this is an equality test, the flags change once, on the callback that brings the
    // count to that length.
    if (this.sequencer.loadedCount == this.sequencer.soundResIds.length)
    {
      this.sequencer.loaded = true;
      this.sequencer.loading = false;
      Log.d("SoundPoolSequencer", "Sounds Loaded");
    }
  }
}
