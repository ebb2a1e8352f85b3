package com.privedor.musictheory.main.detail;

import com.privedor.musictheory.corelib.Chord;
import com.privedor.musictheory.corelib.Note;
import com.privedor.musictheory.corelib.Scale;

import java.util.List;

/**
 * Contract between the detail screen and its presenter. The presenter pushes every text, key set
 * and visibility change into the View; the View only forwards user choices back.
 */
public interface DetailContract {
    /**
     * Root and type indexes are row positions in the lists passed to the note and secondary
     * dialogs. TheoryFragment saves both and sets them back before calling refresh.
     */
    interface Presenter {
        void showDetails();

        void selectRoot(int which);

        int getTypeIndex();

        void setRootIndex(int index);

        int getRootIndex();

        void setTypeIndex(int index);

        void refresh();

        void selectType(int which);

        void showTypeChooser();

        void showNoteChooser();
    }

    /**
     * Info setters take a string resource id that is formatted with the given text.
     */
    interface View {
        void setInfo3Text(int id_info_3, String intervalRange);

        void showSecondaryDialog(int titleResId, List<String> types, int chosenItems);

        void playChord(Chord extractedChord);

        void playScale(Scale extractedScale);

        void playNotes(Note first, Note second);

        void setFirstPianoText(String forth);

        void showNoteDialog(List<String> data, int checkedItem);

        void setSecondPianoTextVisible(boolean third_check);

        void setSecondPiano1AdditionalKeys(int[] s);

        void setFirstPiano1Names(String[] s);

        void setInfo1Text(int id_info_1, String intervalString);

        void setNoteButtonText(String forth);

        void setFirstPiano2Visible(boolean b);

        void setSecondPiano2CheckedKeys(int[] s);

        void setFirstPiano2Names(String[] s);

        void setInfo2Text(int id_info_2, String semitones);

        void setSecondPianoText(String third);

        void setSecondPiano1Visible(boolean third_check);

        void setFirstPiano2CheckedKeys(int[] s);

        void setSecondPiano1Names(String[] s);

        void setSecondaryButtonText(String third);

        void setSecondPiano2Visible(boolean third_check);

        void setSecondPiano1CheckedKeys(int[] s);

        void setSecondPiano2Names(String[] s);

        void setFirstPiano1CheckedKeys(int[] s);

        void setFirstPiano1AdditionalKeys(int[] s);
    }
}
