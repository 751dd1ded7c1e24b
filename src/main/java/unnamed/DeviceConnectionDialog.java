/*
 * Builds the add-or-edit dialog for a device connection whose scheme is picked from the
 * connection_types_webdav list. onCreate first reads the connection id and type from the fragment
 * arguments. onCreateDialog then inflates the form and fills it either from the stored connection
 * or with this device's local address. It also selects the scheme entry that matches
 * connectionType, decides which rows are visible, and wires the positive button to a ClickHandler
 * that is given this fragment and so can reach the public form fields kept here.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.materialswitch.MaterialSwitch;

import dev.seltadex.apps.anexplorer.DocumentsApplication;
import dev.seltadex.apps.anexplorer.free.R;
import dev.seltadex.apps.anexplorer.ui.AutoCompleteTextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceConnectionDialog extends BaseDialogFragment {
    public AutoCompleteTextView authType;
    public AutoCompleteTextView scheme;
    public IconView nameContainer;
    public IconView hostContainer;
    public IconView portContainer;
    /**
     * Starts as an empty string, but onCreate can replace it with null when the arguments lack the
     * key, so onCreateDialog checks for null before upper-casing it.
     */
    public String connectionType = "";
    public MaterialSwitch anonymous;
    public View usernameContainer;
    public View passwordContainer;
    public InputField name;
    public InputField host;
    public InputField port;
    public InputField directory;
    public InputField username;
    public InputField password;
    /**
     * Zero means a new connection. Any other value is looked up in storage and switches the title
     * and positive button to their edit and save texts.
     */
    public int connectionId;

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        FragmentActivity activity = requireActivity();
        LayoutInflater layoutInflater = getLayoutInflater();
        int layoutId = R.layout.device_connection;
        // The FrameLayout only supplies layout params during inflation. attachToRoot is false, so
        // the inflated view stays detached and is later handed to the dialog builder.
        FrameLayout frameLayout = new FrameLayout(activity);
        View inflate = layoutInflater.inflate(layoutId, frameLayout, false);
        View findViewById = inflate.findViewById(R.id.name);
        this.name = (InputField) findViewById;
        View findViewById2 = inflate.findViewById(R.id.nameContainer);
        this.nameContainer = (IconView) findViewById2;
        View findViewById3 = inflate.findViewById(R.id.scheme);
        this.scheme = (AutoCompleteTextView) findViewById3;
        View findViewById4 = inflate.findViewById(R.id.host);
        InputField inputField = (InputField) findViewById4;
        this.host = inputField;
        // Input type 2 is the numeric class, and the digits listener below allows only digits and
        // dots, so host names cannot be typed, only dotted addresses.
        inputField.setInputType(2);
        InputField inputField2 = this.host;
        // These null checks throw an uninitialized-property exception naming the field; they fire
        // only if findViewById found no view for that id.
        if (inputField2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        }
        inputField2.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        InputField inputField3 = this.host;
        if (inputField3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("host");
            throw null;
        }
        inputField3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        View findViewById5 = inflate.findViewById(R.id.port);
        this.port = (InputField) findViewById5;
        View findViewById6 = inflate.findViewById(R.id.directory);
        this.directory = (InputField) findViewById6;
        View findViewById7 = inflate.findViewById(R.id.scheme_container);
        View findViewById8 = inflate.findViewById(R.id.host_and_port_container);
        View findViewById9 = inflate.findViewById(R.id.hostContainer);
        this.hostContainer = (IconView) findViewById9;
        View findViewById10 = inflate.findViewById(R.id.portContainer);
        this.portContainer = (IconView) findViewById10;
        // The cast checks the view type, but this view is used only at the end, where the
        // directory row is hidden.
        View findViewById11 = (IconView) inflate.findViewById(R.id.directoryContainer);
        int i = R.id.username;
        View findViewById12 = inflate.findViewById(i);
        this.username = (InputField) findViewById12;
        View findViewById13 = inflate.findViewById(R.id.usernameContainer);
        this.usernameContainer = findViewById13;
        View findViewById14 = inflate.findViewById(R.id.password);
        this.password = (InputField) findViewById14;
        View findViewById15 = inflate.findViewById(R.id.passwordContainer);
        this.passwordContainer = findViewById15;
        View findViewById16 = inflate.findViewById(R.id.auth_type);
        this.authType = (AutoCompleteTextView) findViewById16;
        View findViewById17 = inflate.findViewById(R.id.anonymous);
        this.anonymous = (MaterialSwitch) findViewById17;
        // Edit mode: the stored scheme overrides the type from the arguments, so the scheme
        // dropdown shows what was saved.
        if (this.connectionId != 0) {
            ConnectionInfo connection = ConnectionRepository.getConnection(activity, this.connectionId);
            if (connection == null) {
                // If the lookup finds nothing, the form is filled from a blank Connection instead
                // of aborting, so the dialog still opens in edit mode.
                connection = new ConnectionInfo(0, null, null, null, 0, null, null, null, null, 2047);
            }
            this.connectionType = connection.scheme;
            InputField inputField4 = this.name;
            if (inputField4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("name");
                throw null;
            }
            inputField4.setText(connection.name);
            InputField inputField5 = this.host;
            if (inputField5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("host");
                throw null;
            }
            inputField5.setText(connection.host);
            int i3 = connection.port;
            // A port of zero or less is left empty so the 8080 default applied further down fills
            // it.
            if (i3 > 0) {
                InputField inputField6 = this.port;
                if (inputField6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("port");
                    throw null;
                }
                inputField6.setText(String.valueOf(i3));
            }
            InputField inputField7 = this.username;
            if (inputField7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("username");
                throw null;
            }
            inputField7.setText(connection.username);
            InputField inputField8 = this.password;
            if (inputField8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("password");
                throw null;
            }
            inputField8.setText(connection.password);
            SwitchCompat switchCompat = this.anonymous;
            if (switchCompat == null) {
                Intrinsics.throwUninitializedPropertyAccessException("anonymous");
                throw null;
            }
            switchCompat.setChecked(connection.anonymous);
        } else {
            // Add mode: prefills the host with this device's local address, or with the loopback
            // address when none is found, after passing it through formatHost.
            InputField inputField9 = this.host;
            if (inputField9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("host");
                throw null;
            }
            Context context = DocumentsApplication.getInstance().getApplicationContext();
            String localIpAddress = getLocalIpAddress(context);
            if (localIpAddress == null) {
                localIpAddress = "127.0.0.1";
            }
            inputField9.setText(localIpAddress);
        }
        String[] stringArray = getResources().getStringArray(R.array.connection_types_webdav);
        ArrayAdapter arrayAdapter = new ArrayAdapter(activity, R.layout.item_spinner, stringArray);
        String str = this.connectionType;
        int position = 0;
        // If connectionType is null, position stays 0 and the first scheme is shown. Otherwise the
        // type is upper-cased with Locale.ROOT, so the match against the adapter entries does not
        // depend on the device language.
        if (str != null) {
            Locale locale = Locale.ROOT;
            String upperCase = str.toUpperCase(locale);
            position = arrayAdapter.getPosition(upperCase);
        }
        findViewById7.setVisibility(0);
        DropdownField dropdownField = this.scheme;
        if (dropdownField == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scheme");
            throw null;
        }
        dropdownField.setAdapter(arrayAdapter);
        android.widget.AutoCompleteTextView autoCompleteTextView = this.scheme;
        if (autoCompleteTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scheme");
            throw null;
        }
        // Passing false sets the text without filtering the dropdown list.
        autoCompleteTextView.setText((CharSequence) arrayAdapter.getItem(position), false);
        InputField inputField10 = this.port;
        if (inputField10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("port");
            throw null;
        }
        // Applies both to new connections and to stored ones without a positive port.
        if (TextUtils.isEmpty(inputField10.getText())) {
            InputField inputField11 = this.port;
            if (inputField11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("port");
                throw null;
            }
            inputField11.setText("8080");
        }
        android.widget.AutoCompleteTextView autoCompleteTextView2 = this.scheme;
        if (autoCompleteTextView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scheme");
            throw null;
        }
        // Later scheme picks go to this listener, which receives this fragment and the same array
        // of scheme names.
        autoCompleteTextView2.setOnItemClickListener((parent, view, picked, id) -> this.connectionType = stringArray[picked].toLowerCase(Locale.ROOT));
        // Visibility 0 is VISIBLE and 8 is GONE. The scheme, host and port rows are shown, while
        // the directory row, the anonymous switch and both credential rows are removed. In edit
        // mode the stored username, password and anonymous flag are still loaded into these hidden
        // views.
        findViewById10.setVisibility(0);
        findViewById8.setVisibility(0);
        findViewById11.setVisibility(8);
        View view = this.anonymous;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("anonymous");
            throw null;
        }
        view.setVisibility(8);
        View view2 = this.usernameContainer;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("usernameContainer");
            throw null;
        }
        view2.setVisibility(8);
        View view3 = this.passwordContainer;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("passwordContainer");
            throw null;
        }
        view3.setVisibility(8);
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setTitle(this.connectionId == 0 ? R.string.add_connection : R.string.edit_connection);
        alertDialogBuilder.params.iconId = R.drawable.ic_root_device_connect;
        alertDialogBuilder.customView = inflate;
        alertDialogBuilder.setView(inflate);
        // With cancelable false, the dialog is meant to close through its buttons rather than
        // through back presses or outside touches.
        alertDialogBuilder.cancelable = false;
        // The label depends on add versus edit mode. The handler gets this fragment plus selector
        // byte 7 and can read the fields filled above.
        alertDialogBuilder.setPositiveButton(this.connectionId == 0 ? R.string.add : R.string.save, (dialog, which) -> saveConnection(dialog));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        return alertDialogBuilder.create();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, which the dialog treats as add mode.
            this.connectionId = arguments.getInt("connection_id");
            this.connectionType = arguments.getString("connection_type");
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // Tags the root view with a fixed fragment name under a library-defined tag id.
        view.setTag(com.microsoft.clarity.R.id.clarity_fragment_tag, "DeviceConnectionFragment");
    }
    /** Opens the form for a new device connection. */
    public static void show(FragmentManager fm) {
        // Arguments without a type, as the edit path passes them: the first scheme is selected.
        DeviceConnectionDialog dialog = new DeviceConnectionDialog();
        dialog.setArguments(new Bundle());
        dialog.show(fm, "DeviceConnectionDialog");
    }

    /** This device's first usable IPv4 address on a network interface, or null. */
    private static String getLocalIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * The positive button: copies the form into the saved (or a new) ConnectionInfo of type
     * device, checks name, host and port, and when all pass starts ConnectionTestTask and closes.
     * Saves only when the activity is a ConnectionListener.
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
        info.name = String.valueOf(name.getText());
        info.path = authType.getText().toString();
        info.host = String.valueOf(host.getText());
        String portText = String.valueOf(port.getText());
        info.port = TextUtils.isDigitsOnly(portText) && portText.length() > 0 ? PortUtils.parsePort(portText) : 8080;
        info.domain = String.valueOf(directory.getText());
        info.username = String.valueOf(username.getText());
        info.password = String.valueOf(password.getText());
        String schemeLower = scheme.getText().toString().toLowerCase(Locale.ROOT);
        info.scheme = schemeLower.length() == 0 ? "http" : schemeLower;
        info.anonymous = anonymous.isChecked();
        if (connectionId == 0) {
            info.type = "device";
        }

        boolean valid = !TextUtils.isEmpty(info.name);
        nameContainer.setError(valid ? null : empty);
        if (TextUtils.isEmpty(info.host)) {
            hostContainer.setError(empty);
            valid = false;
        } else if (Patterns.IP_ADDRESS.matcher(info.host).matches() && !info.host.endsWith(".")) {
            hostContainer.setError(null);
        } else {
            hostContainer.setError(getString(R.string.invalid_error));
            valid = false;
        }
        if (portText.length() == 0) {
            portContainer.setError(empty);
            valid = false;
        } else if (TextUtils.isDigitsOnly(portText) && PortUtils.isValidPort(info.port)) {
            portContainer.setError(null);
        } else {
            portContainer.setError(getString(R.string.invalid_error));
            valid = false;
        }
        if (valid) {
            new ConnectionTestTask(listener, info, connectionId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            di.dismiss();
        }
    }
}
