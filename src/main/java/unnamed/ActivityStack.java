package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Static shared list; BaseActivity adds each screen on create and removes it on destroy.
     */
    public static List<AppCompatActivity> activities = new ArrayList<>();
}
