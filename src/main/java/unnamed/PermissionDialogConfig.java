/*
 * Holds the text, style, request code and permissions for a rationale dialog. It can build that
 * dialog as a platform AlertDialog or an AppCompat one. It also round-trips through a Bundle so it
 * can be saved and restored, which means toBundle and the Bundle constructor must use identical
 * keys.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

public class PermissionDialogConfig{
    public String positiveText;
    public String negativeText;
    public String message;
    public int theme;
    public int requestCode;
    public String[] permissions;
    public PermissionDialogConfig(@NonNull String positiveText,@NonNull String negativeText,@NonNull String message,@StyleRes int theme, int requestCode,@NonNull String[] permissions){
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.message = message;
        this.theme = theme;
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
    /**
     * One listener serves both buttons and tells them apart by its which argument.
     * setCancelable(false) blocks dismissal by back press or an outside touch, so the user must
     * choose a button.
     */
    public AlertDialog buildDialog(Context context,DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder;
        // A theme of 0 or less counts as unset, and the builder's default theme is used.
        if(this.theme > 0) {
            builder = new AlertDialog.Builder(context, theme);
        }else{
            builder = new AlertDialog.Builder(context);
        }
        return builder
                .setCancelable(false)
                .setPositiveButton(positiveText,listener)
                .setNegativeButton(negativeText,listener)
                .setMessage(message)
                .create();
    }
    /**
     * Mirrors buildDialog using the AppCompat builder; any change to one should be made to the
     * other.
     */
    public androidx.appcompat.app.AlertDialog buildAppCompatDialog(Context context, DialogInterface.OnClickListener listener){
        androidx.appcompat.app.AlertDialog.Builder builder;
        if(theme > 0) {
            builder = new androidx.appcompat.app.AlertDialog.Builder(context, theme);
        }else{
            builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        }
        return builder
                .setCancelable(false)
                .setPositiveButton(positiveText,listener)
                .setNegativeButton(negativeText,listener)
                .setMessage(message)
                .create();
    }
    public Bundle toBundle(){
        Bundle result = new Bundle();
        result.putString("positiveButton",positiveText);
        result.putString("negativeButton",negativeText);
        result.putString("rationaleMsg",message);
        result.putInt("theme",theme);
        result.putInt("requestCode",requestCode);
        result.putStringArray("permissions",permissions);
        return result;
    }
    /**
     * Missing keys give null strings and 0 for theme and requestCode, so a Bundle without a theme
     * falls back to the default dialog theme.
     */
    public PermissionDialogConfig(Bundle bundle){
        positiveText = bundle.getString("positiveButton");
        negativeText = bundle.getString("negativeButton");
        message = bundle.getString("rationaleMsg");
        theme = bundle.getInt("theme");
        requestCode = bundle.getInt("requestCode");
        permissions = bundle.getStringArray("permissions");
    }
}
