/*
 * Shows a prefilled message in an editable field inside a dialog and returns the final text
 * through OnShareListener when submit is pressed. The message travels in the arguments under
 * "catName", so it survives recreation. The listener is either set with setListener or taken from
 * the target fragment in onActivityCreated. Submitting dismisses the dialog before calling back.
 */
package com.talsarix.love.romance.quotes.collection.categories;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.talsarix.love.romance.quotes.collection.R;

public class EditShareDialogFragment extends DialogFragment {

    private EditText messageInput;
    private Button submitButton;
    private OnShareListener listener;

    /**
     * Building through this factory puts the message into the arguments, which onActivityCreated
     * reads.
     */
    public static EditShareDialogFragment newInstance(String title) {
        EditShareDialogFragment frag = new EditShareDialogFragment();
        Bundle args = new Bundle();
        args.putString("catName", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The alert dialog theme gives the dialog its look. The width is set separately in
        // onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_Light_Dialog_Alert);
    }

    /**
     * A listener set here is not kept when the fragment is recreated, so callers that need
     * recreation should also set a target fragment.
     */
    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Full width, height wraps the content
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The views are captured here because onActivityCreated, which runs later, fills them and
        // wires the button.
        View view = inflater.inflate(R.layout.dialog_share_edit_msg, container, false);

        messageInput = (EditText) view.findViewById(R.id.message);
        submitButton = (Button) view.findViewById(R.id.submit);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Get arguments
        final Bundle bundle = getArguments();

        // Set title
        getDialog().setTitle("Edit and Share");

        // A recreated dialog gets its listener back from the fragment that showed it
        if (listener == null) {
            // Throws ClassCastException if the target fragment does not implement OnShareListener.
            listener = (OnShareListener) getTargetFragment();
        }

        // Display passed message
        messageInput.setText("" + bundle.getString("catName"));

        // Share the edited text, or the original message if the field is empty
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling back; listener must have been set through setListener
                // or be the target fragment, or this throws.
                getDialog().dismiss();
                // isEmpty only tests for zero length, so a field holding only spaces is shared as
                // it is.
                if (!TextUtils.isEmpty(messageInput.getText().toString())) {
                    listener.onShare(messageInput.getText().toString());
                } else {
                    listener.onShare(bundle.getString("catName"));
                }
            }
        });
    }

    /**
     * Implemented by whatever receives the final text. It is called once per submit.
     */
    public interface OnShareListener {
        void onShare(String message);
    }
}
