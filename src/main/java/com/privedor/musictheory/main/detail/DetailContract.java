/*
 * Declares the presenter and view sides of the detail screen. TheoryFragment implements View and
 * creates a TheoryDetailPresenter as its Presenter. The fragment's click and dialog listeners call
 * Presenter methods. The fragment saves the root and type indexes through the getters and restores
 * them through the setters, and only then calls refresh.
 */
package com.privedor.musictheory.main.detail;

import com.privedor.musictheory.corelib.Chord;
import com.privedor.musictheory.corelib.Note;
import com.privedor.musictheory.corelib.Scale;

import java.util.List;

public interface DetailContract {
    interface Presenter {
        void showDetails();

        /**
         * which is the zero-based row picked in the note dialog, as passed by NoteDialogListener.
         */
        void selectRoot(int which);

        int getTypeIndex();

        /**
         * TheoryFragment calls this, and setTypeIndex, with indexes from the saved bundle before
         * it calls refresh.
         */
        void setRootIndex(int index);

        int getRootIndex();

        void setTypeIndex(int index);

        void refresh();

        /**
         * which is the zero-based row picked in the secondary dialog, as passed by
         * SecondaryDialogListener.
         */
        void selectType(int which);

        void showTypeChooser();

        void showNoteChooser();
    }

    interface View {
        /**
         * The id is a string resource whose format argument is filled with info; the fragment
         * renders the result as HTML.
         */
        void setInfo3Text(int id_info_3, String info);

        /**
         * checkedItem is the row shown as selected when the dialog opens.
         */
        void showSecondaryDialog(int titleResId, List<String> types, int checkedItem);

        void playChord(Chord chord);

        void playScale(Scale scale);

        void playNotes(Note first, Note second);

        void setFirstPianoText(String firstPianoText);

        void showNoteDialog(List<String> data, int checkedItem);

        void setSecondPianoTextVisible(boolean visible);

        /**
         * Only the two "1" pianos take additional keys here; the "2" pianos take only checked keys
         * and names.
         */
        void setSecondPiano1AdditionalKeys(int[] additionalKeys);

        void setFirstPiano1Names(String[] namesOfKeys);

        void setInfo1Text(int id_info_1, String info);

        void setNoteButtonText(String noteText);

        void setFirstPiano2Visible(boolean visible);

        void setSecondPiano2CheckedKeys(int[] checkedKeys);

        void setFirstPiano2Names(String[] namesOfKeys);

        void setInfo2Text(int id_info_2, String info);

        void setSecondPianoText(String secondPianoText);

        void setSecondPiano1Visible(boolean visible);

        void setFirstPiano2CheckedKeys(int[] checkedKeys);

        void setSecondPiano1Names(String[] namesOfKeys);

        void setSecondaryButtonText(String secondaryText);

        void setSecondPiano2Visible(boolean visible);

        void setSecondPiano1CheckedKeys(int[] checkedKeys);

        void setSecondPiano2Names(String[] namesOfKeys);

        void setFirstPiano1CheckedKeys(int[] checkedKeys);

        void setFirstPiano1AdditionalKeys(int[] additionalKeys);
    }
}
