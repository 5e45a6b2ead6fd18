package unnamed;

import androidx.fragment.app.Fragment;

// The app's androidx fragment base.
public class BaseFragment extends Fragment {
}
