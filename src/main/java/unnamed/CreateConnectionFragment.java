/*
 * Dialog for adding or editing a network connection. onCreate reads the connection id and scheme
 * from the arguments and restores any private key. onCreateDialog then inflates the form and fills
 * it from the stored connection when editing. It shows or hides fields by scheme prefix, loads the
 * matching scheme list into the dropdown, and builds a non-cancelable alert dialog whose positive
 * button is handled by DialogButtonAction. Because onCreate runs first, connectionId and
 * connectionType are already set when the dialog is built.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.materialswitch.MaterialSwitch;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.AutoCompleteTextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import kotlin.text.StringsKt;

import np.NPFog;

public final class CreateConnectionFragment extends BaseDialogFragment {

    /**
     * Scheme choices for the dropdown, loaded from the array that connectionType selects.
     */
    public String[] schemeEntries;
    public AutoCompleteTextView pathInput;
    public InputField nameView;
    public InputField hostView;
    public InputField portView;
    public InputField usernameView;
    public InputField passwordView;
    public InputField keyView;
    public MaterialSwitch anonymousSwitch;
    public AutoCompleteTextView schemeView;
    public InputField privateKeyView;
    public IconView nameLayout;
    public IconView usernameLayout;
    public IconView usernameLayoutAlt;
    public IconView passwordLayout;
    public IconView passwordLayoutAlt;
    public IconView serviceLayout;
    public IconView hostLayout;
    public IconView portLayout;
    /**
     * Zero means a new connection. Any other value is looked up in ConnectionRepository when the
     * dialog is built.
     */
    public int connectionId = 0;
    /**
     * Scheme of the connection. It is set from the arguments, replaced by the stored scheme when
     * editing, and tested by prefix to choose the form layout.
     */
    public String connectionType = "";
    /**
     * Base64 text of the SFTP private key. It is restored in onCreate and saved in
     * onSaveInstanceState, so it survives recreation.
     */
    public String privateKeyData = "";
    /**
     * Set up in a field initializer because activity result launchers must be registered before
     * the fragment is created. ActivityResultAction receives the picked result.
     */
    public final ActivityResultLauncher<String[]> keyPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onKeyPicked);


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final FragmentActivity context = requireActivity();
        // The FrameLayout only supplies layout parameters for inflation. With attachToRoot false,
        // the view is not added to it.
        final View customTextView = getLayoutInflater().inflate(NPFog.d(2146654383), new FrameLayout(context), false);

        nameView = (InputField) customTextView.findViewById(NPFog.d(2146720318));
        nameLayout = (IconView) customTextView.findViewById(NPFog.d(2146720319));
        hostView = (InputField) customTextView.findViewById(NPFog.d(2146720002));
        hostLayout = (IconView) customTextView.findViewById(NPFog.d(2146720000));
        portView = (InputField) customTextView.findViewById(NPFog.d(2146720720));
        portLayout = (IconView) customTextView.findViewById(NPFog.d(2146720721));
        keyView = (InputField) customTextView.findViewById(NPFog.d(2146720217));
        View service_type_layout = customTextView.findViewById(NPFog.d(2146720003));
        View smbLayout = customTextView.findViewById(NPFog.d(2146720166));

        IconView keyLayout = (IconView) customTextView.findViewById(NPFog.d(2146720679));
        serviceLayout = keyLayout;
        privateKeyView = (InputField) customTextView.findViewById(NPFog.d(2146720676));
        IconView authLayout = (IconView) customTextView.findViewById(NPFog.d(2146720707));


        usernameView = (InputField) customTextView.findViewById(NPFog.d(2146720967));
        // Both username layout fields point at one view, and both password layout fields below do
        // the same.
        usernameLayout = usernameLayoutAlt = (IconView) customTextView.findViewById(NPFog.d(2146720964));
        passwordView = (InputField) customTextView.findViewById(NPFog.d(2146720711));
        passwordLayout = passwordLayoutAlt = (IconView) customTextView.findViewById(NPFog.d(2146720708));
        View optionsLayout = customTextView.findViewById(NPFog.d(2146720650));
        schemeView = (AutoCompleteTextView) customTextView.findViewById(NPFog.d(2146720653));
        pathInput = (AutoCompleteTextView) customTextView.findViewById(NPFog.d(2146720706));
        anonymousSwitch = (MaterialSwitch) customTextView.findViewById(NPFog.d(2146719844));
        // Checking the switch hides the SMB-specific section. The SFTP branch below replaces this
        // listener.
        anonymousSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            smbLayout.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        });


        String operation = "";
        int portNumber = 0;
        if (connectionId != 0) {
            final ConnectionInfo info = ConnectionRepository.getConnection(context, connectionId);
            // If no stored connection is found, a ConnectionInfo built from null values is used,
            // so the fields below receive nulls and zero.
            final ConnectionInfo srv = info != null ? info : new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
            connectionType = srv.scheme;
            operation = srv.type;
            nameView.setText(srv.name);
            hostView.setText(srv.host);
            portNumber = srv.port;
            // A zero port leaves the field empty so the placeholder default can show.
            if (portNumber != 0) {
                portView.setText(String.valueOf(portNumber));
            }
            usernameView.setText(srv.username);
            passwordView.setText(srv.password);
            anonymousSwitch.setChecked(srv.anonymous);
            // The server operation sets the name to a resource string, disables it, and lets
            // PathFieldHelper fill the path field.
            if ("server".equals(operation)) {
                nameView.setText(R.string.root_device_connect);
                nameView.setEnabled(false);
                pathInput.setText(srv.path);
            } else {
                pathInput.setText(srv.path);
                // For an SMB scheme the default port 445 is cleared from the field, so the
                // placeholder shows it; a custom port stays.
                if (StringsKt.startsWith(connectionType, "smb", false) && PortUtils.isValidPort(portNumber)) {
                    if (portNumber == 445) {
                        portView.setText("");
                    }
                }
            }
        }

        optionsLayout.setVisibility(View.GONE);
        final int callProcedureButton;
        // Prefixes are tested in order, so https also takes the http branch. sftp does not start
        // with ftp, so it reaches its own branch, and any other scheme uses the FTP list.
        if (StringsKt.startsWith(connectionType, "smb", false)) {
            smbLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_smb;
        } else if (StringsKt.startsWith(connectionType, "http", false)) {
            smbLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_webdav;
        } else if (StringsKt.startsWith(connectionType, "ftp", false)) {
            smbLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_ftp;
        } else if (StringsKt.startsWith(connectionType, "sftp", false)) {
            smbLayout.setVisibility(View.GONE);
            // For SFTP the switch turns private key authentication on.
            anonymousSwitch.setText(R.string.use_private_key);
            anonymousSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                keyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                keyLayout.setEndIconMode(-1);
                keyLayout.setEndIconDrawable(R.drawable.ic_root_folder);
                keyLayout.setEndIconOnClickListener(v -> keyPickerLauncher.launch(new String[]{"*/*"}));
            }
            // When editing an SFTP connection, the stored anonymous flag means key authentication.
            // The password column then holds the Base64 key: it is kept in privateKeyData and
            // decoded into the key field, and the password field is cleared.
            if (connectionId != 0) {
                final ConnectionInfo info = ConnectionRepository.getConnection(context, connectionId);
                final ConnectionInfo srv = info != null ? info : new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
                if (srv.anonymous) {
                    anonymousSwitch.setChecked(true);
                    final String key = srv.password;
                    if (!TextUtils.isEmpty(key)) {
                        privateKeyData = key;
                        byte[] decode = Base64.decode(key, Base64.NO_WRAP);
                        if (privateKeyView != null) {
                            privateKeyView.setText(new String(decode, StandardCharsets.UTF_8));
                        }
                    }
                    passwordView.setText("");
                }
            }
            ((IconView) customTextView.findViewById(R.id.hostLayout)).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_sftp;
        } else {
            smbLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            callProcedureButton = R.array.connection_types_ftp;
        }

        // A scheme with a nonzero default port shows that port as placeholder text; 0 leaves no
        // placeholder.
        int defaultPort = PortUtils.defaultPort(connectionType);
        if (defaultPort != 0) {
            portLayout.setPlaceholderText(String.valueOf(defaultPort));
        }

        // The server operation hides the options, the switch and the service type selector, and
        // shows the auth layout's end icon.
        if ("server".equals(operation)) {
            authLayout.setEndIconVisible(true);
            optionsLayout.setVisibility(View.GONE);
            anonymousSwitch.setVisibility(View.GONE);
            service_type_layout.setVisibility(View.GONE);
        }

        schemeEntries = getResources().getStringArray(callProcedureButton);

        int callProcedure = 0;
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(context,
                R.layout.item_spinner, schemeEntries);
        // New connections select entry 0. When editing, the adapter position of the scheme in
        // upper case is selected.
        if (connectionId != 0 && !TextUtils.isEmpty(connectionType)) {
            callProcedure = spinnerAdapter.getPosition(connectionType.toUpperCase(Locale.ROOT));
        }

        schemeView.setAdapter(spinnerAdapter);
        // Passing false stops this text change from filtering the dropdown.
        schemeView.setText(spinnerAdapter.getItem(callProcedure), false);

        final AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(connectionId == 0 ? R.string.add_connection : R.string.edit_connection);
        // An empty operation is treated as client when choosing the icon.
        builder.params.iconId = ConnectionIcons.iconFor(TextUtils.isEmpty(operation) ? "client" : operation, connectionType);
        final View v = customTextView;
        builder.customView = v;
        builder.setView(v);
        // The dialog is not cancelable, so only its buttons close it.
        builder.cancelable = false;

        builder.setPositiveButton(connectionId == 0 ? R.string.add : R.string.save, (dialog, which) -> saveConnection(dialog));

        // A null listener means Cancel just dismisses the dialog.
        builder.setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            connectionId = args.getInt("connection_id");
            connectionType = args.getString("connection_type", "");
        }

        if (savedInstanceState != null) {
            privateKeyData = savedInstanceState.getString("private_key_data", "");
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps a picked key across recreation; onCreate reads it back under the same key.
        outState.putString("private_key_data", privateKeyData);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Tags the root view with the fragment name under a library resource id.
        view.setTag(com.microsoft.clarity.R.id.clarity_fragment_tag, "CreateConnectionFragment");
    }
    /** Opens the form for a new connection of this scheme (ftp, sftp, smb, https). */
    public static void showFor(FragmentManager fm, String connectionType) {
        CreateConnectionFragment fragment = new CreateConnectionFragment();
        Bundle args = new Bundle();
        args.putString("connection_type", connectionType);
        fragment.setArguments(args);
        fragment.show(fm, "create_connection");
    }

    /** The picked SFTP key file: kept Base64 in privateKeyData and shown in the key field. */
    private void onKeyPicked(Uri uri) {
        if (uri == null) {
            return;
        }
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            privateKeyData = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            if (privateKeyView != null) {
                privateKeyView.setText(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            if (serviceLayout != null) {
                serviceLayout.setError(getString(R.string.invalid_error));
            }
        }
    }

    /**
     * The positive button: copies the form into the saved (or a new) ConnectionInfo, sets or
     * clears each field's error, and when all pass starts ConnectionTestTask and closes. Saves
     * only when the activity is a ConnectionListener.
     */
    public final void saveConnection(DialogInterface di) {
        if (!(getActivity() instanceof ConnectionListener)) {
            return;
        }
        ConnectionListener listener = (ConnectionListener) getActivity();
        String empty = getString(R.string.empty_error);
        ConnectionInfo info = ConnectionRepository.getConnection(requireActivity(), connectionId);
        if (info == null) {
            info = new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
        }
        info.name = String.valueOf(nameView.getText());
        String path = pathInput.getText().toString();
        info.path = TextUtils.isEmpty(path) ? "/" : path;
        String hostText = String.valueOf(hostView.getText());
        if (!StringsKt.startsWith(hostText, "http://", false) && !StringsKt.startsWith(hostText, "https://", false)) {
            info.host = hostText;
        } else {
            String host = Uri.parse(hostText).getHost();
            info.host = host == null ? "" : host;
        }
        String portText = String.valueOf(portView.getText());
        if (!TextUtils.isEmpty(portText) && TextUtils.isDigitsOnly(portText)) {
            info.port = PortUtils.parsePort(portText);
        } else {
            info.port = PortUtils.defaultPort(connectionType);
        }
        info.domain = String.valueOf(keyView.getText());
        boolean keyMode = StringsKt.startsWith(connectionType, "sftp", false) && anonymousSwitch.isChecked();
        if (keyMode) {
            String keyText = privateKeyView != null ? String.valueOf(privateKeyView.getText()).trim() : "";
            if (!TextUtils.isEmpty(keyText)) {
                privateKeyData = Base64.encodeToString(keyText.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            }
            info.password = privateKeyData;
        } else {
            info.password = String.valueOf(passwordView.getText());
        }
        info.username = String.valueOf(usernameView.getText());
        if (!"server".equals(info.type)) {
            String schemeValue = schemeView.getText().toString();
            info.scheme = TextUtils.isEmpty(schemeValue) ? schemeEntries[0] : schemeValue.toLowerCase(Locale.ROOT);
        }
        info.anonymous = anonymousSwitch.isChecked();
        if (connectionId == 0) {
            info.type = "client";
        }

        boolean valid = !TextUtils.isEmpty(info.name);
        nameLayout.setError(valid ? null : empty);
        if ("server".equals(info.type) || !TextUtils.isEmpty(info.host)) {
            hostLayout.setError(null);
        } else {
            hostLayout.setError(empty);
            valid = false;
        }
        if (portText.length() == 0 && StringsKt.startsWith(connectionType, "ftp", false) && info.port <= 0) {
            portLayout.setError(empty);
            valid = false;
        } else if (portText.length() > 0 && !(TextUtils.isDigitsOnly(portText) && PortUtils.isValidPort(info.port))) {
            portLayout.setError(getString(R.string.invalid_error));
            valid = false;
        } else {
            portLayout.setError(null);
        }
        // The private key box is serviceLayout.
        boolean needsUser = StringsKt.startsWith(connectionType, "sftp", false) || !info.anonymous;
        boolean needsPassword = needsUser && !keyMode;
        boolean emptyKey = keyMode && TextUtils.isEmpty(info.password);
        serviceLayout.setError(emptyKey ? empty : null);
        if (emptyKey) {
            valid = false;
        }
        if (needsUser && TextUtils.isEmpty(info.username)) {
            usernameLayout.setError(empty);
            valid = false;
        } else {
            usernameLayout.setError(null);
        }
        if (needsPassword && TextUtils.isEmpty(info.password)) {
            passwordLayout.setError(empty);
            valid = false;
        } else {
            passwordLayout.setError(null);
        }
        if (valid) {
            new ConnectionTestTask(listener, info, connectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            di.dismiss();
        }
    }
}
