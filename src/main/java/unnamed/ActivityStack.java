package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    /**
     * Static shared list; nothing here adds or removes entries.
     */
    public static List<AppCompatActivity> activities = new ArrayList<>();
}
