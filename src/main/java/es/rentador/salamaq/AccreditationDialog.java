/*
 * Collects a badge code and checks it against the event service before linking it. The button
 * trims the field, marks an empty code as invalid, and otherwise starts an AssociateTask that
 * requests DameAcreditacion off the UI thread. Back on the UI thread, the answer is parsed. A name
 * stores the code and name in the Config.PACKAGE preferences, calls the listener and closes the
 * dialog; anything else marks the field. setOnAssociateListener has to be called before an answer
 * can succeed, because the success path calls the listener without a null check.
 */
package es.rentador.salamaq;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes a badge code and asks the event service for it. A code the service knows is stored with
 * the contact's name, and the listener is told; any other is refused and the dialog stays.
 */
public class AccreditationDialog extends AppCompatDialog {

    public interface OnAssociateListener {
        void onAssociate();
    }

    OnAssociateListener listener;
    EditText codeText;
    Button associateButton;

    public AccreditationDialog(Context context, String code) {
        super(context);
        codeText = new EditText(context);
        codeText.setText(code);
        associateButton = new Button(context);
        associateButton.setText(R.string.asociar);
        associateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a code of only spaces counts as empty, so it gets the error
                // instead of a request.
                String code = codeText.getText().toString().trim();
                if (code.equals("")) {
                    codeText.setError(getContext().getString(R.string.codigo_no_valido));
                } else {
                    new AssociateTask().execute(code);
                }
            }
        });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(codeText);
        layout.addView(associateButton);
        setContentView(layout);
    }

    public void setOnAssociateListener(OnAssociateListener listener) {
        this.listener = listener;
    }

    class AssociateTask extends AsyncTask<String, Void, String> {
        /**
         * Kept on the task so that onPostExecute stores the exact code that was sent, even if the
         * field was edited while the request ran.
         */
        String code;

        @Override
        protected String doInBackground(String... args) {
            code = args[0];
            // Uri.encode escapes the code for the query string, so a space or an ampersand in it
            // can't split the parameter; "A B" is sent as "A%20B".
            return HttpUtils.downloadString(Config.URL_SERVICIOS + "DameAcreditacion?codigo=" + Uri.encode(code));
        }

        @Override
        protected void onPostExecute(String jsonString) {
            // An unknown code gets no answer, which is no JSON either
            try {
                // A failed or non-200 request also comes back as "" from HttpUtils, and new
                // JSONObject("") throws, so network errors end in the same catch as unknown codes.
                String name = new JSONObject(jsonString).getString("NombreContacto");
                // RentadorCode and NombreContacto are the keys AccreditationFragment reads back
                // from this same file.
                getContext().getSharedPreferences(Config.PACKAGE, Context.MODE_PRIVATE).edit()
                        .putString("RentadorCode", code)
                        .putString("NombreContacto", name)
                        .apply();
                // apply has already updated the in-memory preferences here, so a listener that
                // reads them sees the new code.
                listener.onAssociate();
                dismiss();
            } catch (JSONException e) {
                codeText.setError(getContext().getString(R.string.codigo_no_valido));
            }
        }
    }
}
