/*
 * Fragment for one theory topic. A name passed as an argument picks its layout and decides which
 * info text views get bound. onCreateView inflates the layout. onViewCreated then creates a
 * TheoryDetailPresenter, binds the buttons, texts and four piano charts, wires the listener
 * classes, restores the saved root and type indexes and calls refresh. Clicks and dialog picks
 * reach the presenter through those listeners. The View methods here write each value they receive
 * straight into a bound widget, a dialog or the shared SoundLibrary.
 */
package com.privedor.musictheory.main.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privedor.musictheory.R;
import com.privedor.musictheory.corelib.Chord;
import com.privedor.musictheory.corelib.Note;
import com.privedor.musictheory.corelib.Scale;
import com.privedor.musictheory.corelib.SoundLibrary;
import com.privedor.pianochartview.PianoChartView;

import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class TheoryFragment extends Fragment implements DetailContract.View {

    /**
     * Package-private so the listener classes can read it at click time. It stays null until
     * onViewCreated runs.
     */
    DetailContract.Presenter presenter;

    private Button noteButton;

    private TextView info2Text;

    private TextView info1Text;

    private Button secondaryButton;

    private PianoChartView firstPiano1;

    private PianoChartView firstPiano2;

    private PianoChartView secondPiano1;

    private PianoChartView secondPiano2;

    private TextView firstPianoText;

    private TextView secondPianoText;

    private TextView info3Text;

    private CardView playCard;

    /**
     * Kept for its Context, which the dialogs and the info-text formatting use.
     */
    private View rootView;

    /**
     * The name stored under FRAGMENT_NAME is read again in onCreateView and onViewCreated.
     * Creating the fragment another way leaves getArguments() null, and both of those reads would
     * fail.
     */
    public static TheoryFragment newInstance(String fragmentName) {
        TheoryFragment f = new TheoryFragment();
        Bundle args = new Bundle();
        args.putString("FRAGMENT_NAME", fragmentName);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String fragmentName = getArguments().getString("FRAGMENT_NAME");
        // A new presenter is built each time the view is created. Only the two indexes written in
        // onSaveInstanceState carry over from a previous instance.
        presenter = new TheoryDetailPresenter(this, fragmentName);
        rootView = view;

        OverScrollDecoratorHelper.setUpOverScroll((HorizontalScrollView) view.findViewById(R.id.first_piano_scroll_view));
        OverScrollDecoratorHelper.setUpOverScroll((HorizontalScrollView) view.findViewById(R.id.second_piano_scroll_view));

        playCard = (CardView) view.findViewById(R.id.play_button_card);
        playCard.setOnClickListener(new PlayButtonListener(this));

        noteButton = (Button) view.findViewById(R.id.choose_note_button);
        noteButton.setOnClickListener(new ChooseNoteListener(this));

        secondaryButton = (Button) view.findViewById(R.id.choose_secondary_button);
        secondaryButton.setOnClickListener(new ChooseSecondaryListener(this));

        firstPianoText = (TextView) view.findViewById(R.id.first_piano_text_view);
        secondPianoText = (TextView) view.findViewById(R.id.second_piano_text_view);

        // Cases fall through: each layout has the info views of the ones below it
        switch (fragmentName) {
            // Traced: IntervalsFragment binds info 3, 2 and 1; ChordsFragment binds 2 and 1;
            // ScalesFragment binds only 1. Any other name binds none, although onCreateView still
            // inflates the scales layout for it. A setInfoNText call whose field is unbound throws
            // a NullPointerException.
            case "IntervalsFragment":
                info3Text = (TextView) view.findViewById(R.id.info_3_text_view);
            case "ChordsFragment":
                info2Text = (TextView) view.findViewById(R.id.info_2_text_view);
            case "ScalesFragment":
                info1Text = (TextView) view.findViewById(R.id.info_1_text_view);
            default:
                break;
        }

        firstPiano1 = (PianoChartView) view.findViewById(R.id.first_piano_1);
        firstPiano2 = (PianoChartView) view.findViewById(R.id.first_piano_2);
        secondPiano1 = (PianoChartView) view.findViewById(R.id.second_piano_1);
        secondPiano2 = (PianoChartView) view.findViewById(R.id.second_piano_2);

        // The bundle is non-null only when the fragment is recreated. The indexes are set before
        // refresh so the first render uses the saved choice rather than the presenter's starting
        // one.
        if (savedInstanceState != null) {
            presenter.setRootIndex(savedInstanceState.getInt("currentNoteIndex"));
            presenter.setTypeIndex(savedInstanceState.getInt("currentSecondaryIndex"));
        }
        // This runs last, so every widget field is already bound when the presenter refreshes.
        presenter.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String fragmentName = getArguments().getString("FRAGMENT_NAME");

        int layoutId;
        switch (fragmentName) {
            case "ChordsFragment":
                layoutId = R.layout.fragment_chords;
                break;
            case "IntervalsFragment":
                layoutId = R.layout.fragment_intervals;
                break;
            default:
                layoutId = R.layout.fragment_scales;
                break;
        }
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones onViewCreated reads back, or the restore silently gets 0
        // from getInt.
        outState.putInt("currentNoteIndex", presenter.getRootIndex());
        outState.putInt("currentSecondaryIndex", presenter.getTypeIndex());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showNoteDialog(List<String> data, int checkedItem) {
        MaterialDialog.Builder b = new MaterialDialog.Builder(rootView.getContext());
        b.title(R.string.dialog_choose_note);
        b.items(data);
        b.itemsCallbackSingleChoice(checkedItem, new NoteDialogListener(this));
        b.positiveText(R.string.dialog_ok);
        // The two font names are used for the dialog's medium and regular text.
        b.typeface("maven_pro.ttf", "maven_pro_regular.ttf");
        b.build().show();
    }

    @Override
    public void showSecondaryDialog(int titleResId, List<String> types, int checkedItem) {
        MaterialDialog.Builder b = new MaterialDialog.Builder(rootView.getContext());
        // The caller supplies the title, so the same dialog serves whatever kind of secondary
        // choice the screen offers.
        b.title(titleResId);
        b.items(types);
        // checkedItem is the preselected row, and the picked row goes to selectType.
        b.itemsCallbackSingleChoice(checkedItem, new SecondaryDialogListener(this));
        b.positiveText(R.string.dialog_ok);
        b.typeface("maven_pro.ttf", "maven_pro_regular.ttf");
        b.build().show();
    }

    @Override
    public void setNoteButtonText(String noteText) {
        noteButton.setText(noteText);
    }

    @Override
    public void setSecondaryButtonText(String secondaryText) {
        secondaryButton.setText(secondaryText);
    }

    @Override
    public void setInfo1Text(int id_info_1, String info) {
        // getString fills the resource's format argument with info, and Html.fromHtml turns the
        // markup in the result into styled text. This needs info1Text bound, which only the names
        // listed in onViewCreated's switch provide.
        info1Text.setText(Html.fromHtml(rootView.getContext().getString(id_info_1, info)));
    }

    @Override
    public void setInfo2Text(int id_info_2, String info) {
        info2Text.setText(Html.fromHtml(rootView.getContext().getString(id_info_2, info)));
    }

    @Override
    public void setInfo3Text(int id_info_3, String info) {
        info3Text.setText(Html.fromHtml(rootView.getContext().getString(id_info_3, info)));
    }

    @Override
    public void setFirstPiano2Visible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden piano also gives up its space in the layout.
        firstPiano2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSecondPiano1Visible(boolean visible) {
        secondPiano1.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSecondPiano2Visible(boolean visible) {
        secondPiano2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFirstPiano1CheckedKeys(int[] checkedKeys) {
        firstPiano1.setCheckedKeys(checkedKeys);
    }

    @Override
    public void setFirstPiano2CheckedKeys(int[] checkedKeys) {
        firstPiano2.setCheckedKeys(checkedKeys);
    }

    @Override
    public void setSecondPiano1CheckedKeys(int[] checkedKeys) {
        secondPiano1.setCheckedKeys(checkedKeys);
    }

    @Override
    public void setSecondPiano2CheckedKeys(int[] checkedKeys) {
        secondPiano2.setCheckedKeys(checkedKeys);
    }

    @Override
    public void setFirstPiano1Names(String[] namesOfKeys) {
        firstPiano1.setNamesOfKeys(namesOfKeys);
    }

    @Override
    public void setFirstPiano2Names(String[] namesOfKeys) {
        firstPiano2.setNamesOfKeys(namesOfKeys);
    }

    @Override
    public void setSecondPiano1Names(String[] namesOfKeys) {
        secondPiano1.setNamesOfKeys(namesOfKeys);
    }

    @Override
    public void setSecondPiano2Names(String[] namesOfKeys) {
        secondPiano2.setNamesOfKeys(namesOfKeys);
    }

    @Override
    public void setFirstPianoText(String firstPianoText) {
        this.firstPianoText.setText(firstPianoText);
    }

    @Override
    public void setSecondPianoText(String secondPianoText) {
        this.secondPianoText.setText(secondPianoText);
    }

    @Override
    public void setSecondPianoTextVisible(boolean visible) {
        // This hides the whole label, not just its text, so the area below the second piano
        // collapses when it is not needed.
        this.secondPianoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setFirstPiano1AdditionalKeys(int[] additionalKeys) {
        // Only firstPiano1 and secondPiano1 expose this. Additional keys are set apart from the
        // checked keys the other setters pass to setCheckedKeys.
        firstPiano1.setAdditionalCheckedKeys(additionalKeys);
    }

    @Override
    public void setSecondPiano1AdditionalKeys(int[] additionalKeys) {
        secondPiano1.setAdditionalCheckedKeys(additionalKeys);
    }

    @Override
    public void playChord(Chord chord) {
        // The singleton is given this fragment's current Context before every playback, so it
        // never keeps using the context of an earlier fragment instance. Each play method repeats
        // this step.
        SoundLibrary.getInstance().setContext(getContext());
        SoundLibrary.getInstance().playChord(chord);
    }

    @Override
    public void playScale(Scale scale) {
        SoundLibrary.getInstance().setContext(getContext());
        SoundLibrary.getInstance().playScale(scale);
    }

    @Override
    public void playNotes(Note first, Note second) {
        // The two notes are handed to SoundLibrary in the order given.
        SoundLibrary.getInstance().setContext(getContext());
        SoundLibrary.getInstance().playNotes(first, second);
    }

}
