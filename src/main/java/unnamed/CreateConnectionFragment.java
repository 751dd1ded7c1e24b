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
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.google.android.material.materialswitch.MaterialSwitch;

import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.AutoCompleteTextView;

import java.util.Locale;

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
    public final ResultLauncher keyPickerLauncher =
            registerForActivityResult(new ActivityContract((byte) 2), new ActivityResultAction(this, (byte) 21));


    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final HostActivity context = requireActivity();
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
                int serverPort = LocalServer.PORT;
                PathFieldHelper.bindPath(context, pathInput, srv.path, false);
            } else {
                pathInput.setText(srv.path);
                // For an SMB scheme with a valid port, any port other than 445 is cleared from the
                // field.
                if (StringChecks.startsWith(connectionType, "smb", false) && PortUtils.isValidPort(portNumber)) {
                    if (portNumber != 445) {
                        portView.setText("");
                    }
                }
            }
        }

        optionsLayout.setVisibility(View.GONE);
        final int callProcedureButton;
        // Prefixes are tested in order, so https also takes the http branch. sftp does not start
        // with ftp, so it reaches its own branch, and any other scheme uses the FTP list.
        if (StringChecks.startsWith(connectionType, "smb", false)) {
            smbLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_smb;
        } else if (StringChecks.startsWith(connectionType, "http", false)) {
            smbLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_webdav;
        } else if (StringChecks.startsWith(connectionType, "ftp", false)) {
            smbLayout.setVisibility(View.GONE);
            portLayout.setVisibility(View.VISIBLE);
            optionsLayout.setVisibility(View.VISIBLE);
            ((IconView) customTextView.findViewById(NPFog.d(2146720000))).setHint(R.string.ip_address_or_domain);
            callProcedureButton = R.array.connection_types_ftp;
        } else if (StringChecks.startsWith(connectionType, "sftp", false)) {
            smbLayout.setVisibility(View.GONE);
            // For SFTP the switch turns private key authentication on.
            anonymousSwitch.setText(R.string.use_private_key);
            anonymousSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                keyLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            });
            if (DeviceInfo.isNotLegacyDevice()) {
                keyLayout.setEndIconMode(-1);
                keyLayout.setEndIconDrawable(R.drawable.ic_root_folder);
                keyLayout.setEndIconOnClickListener(new FragmentClickAction(this, (byte) 5));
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
                            privateKeyView.setText(new String(decode, AppCharsets.DEFAULT));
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

        builder.setPositiveButton(connectionId == 0 ? R.string.add : R.string.save, new DialogButtonAction(this, (byte) 5));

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
}
