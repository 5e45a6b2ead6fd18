/*
 * Fragment that ties a lifecycle manager and an optional request manager to a host activity. The
 * start, stop and destroy callbacks go to the lifecycle manager. The low-memory and trim callbacks
 * go to the request manager when one is set. Fragments also form a parent and child set: on
 * attach, each one takes the fragment the retriever returns for the activity's fragment manager as
 * its parent and registers with it, unless that fragment is itself. On detach it unregisters and
 * forgets the parent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.os.Build;

import java.util.HashSet;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class RequestManagerFragment extends Fragment {
    public final LifecycleManager lifecycle;
    public final FragmentTreeNode requestManagerTreeNode = new FragmentRequestManagerTreeNode();
    /**
     * Filled by child fragments' onAttach and emptied by their onDetach, through the add and
     * remove methods below.
     */
    public final HashSet<RequestManagerFragment> childRequestManagerFragments = new HashSet<>();
    public RequestTargets requestManager;
    public RequestManagerFragment parentRequestManagerFragment;

    /**
     * The no-argument form supplies a fresh lifecycle manager; the other constructor lets a caller
     * pass in its own.
     */
    public RequestManagerFragment() {
        this(new LifecycleManager());
    }

    @SuppressLint("ValidFragment")
    public RequestManagerFragment(LifecycleManager lifecycle) {
        this.lifecycle = lifecycle;
    }

    public final void addChildRequestManagerFragment(RequestManagerFragment child) {
        childRequestManagerFragments.add(child);
    }

    public LifecycleManager getLifecycle() {
        return lifecycle;
    }

    /**
     * Returns the last {@link RequestTargets} set on this Fragment.
     */
    public RequestTargets getRequestManager() {
        return requestManager;
    }

    /**
     * Returns the {@link FragmentTreeNode} of this Fragment.
     */
    public FragmentTreeNode getRequestManagerTreeNode() {
        return requestManagerTreeNode;
    }

    public final void removeChildRequestManagerFragment(RequestManagerFragment child) {
        childRequestManagerFragments.remove(child);
    }

    /**
     * Sets the current {@link RequestTargets}.
     */
    public void setRequestManager(RequestTargets requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the retriever returns this same fragment, it is the root and does not add itself as
        // its own child.
        parentRequestManagerFragment = FragmentRetriever.getInstance().getFragment(getActivity().getFragmentManager());
        if (parentRequestManagerFragment != this) {
            parentRequestManagerFragment.addChildRequestManagerFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycle.destroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach with no recorded parent; clearing the field afterwards
        // means the next attach sets it anew.
        if (parentRequestManagerFragment != null) {
            parentRequestManagerFragment.removeChildRequestManagerFragment(this);
            parentRequestManagerFragment = null;
        }
    }

    @Override
    public void onLowMemory() {
        // Memory callbacks are dropped while no request manager has been set.
        if (requestManager != null) {
            requestManager.onLowMemory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        lifecycle.stop();
    }

    @Override
    public void onTrimMemory(int level) {
        if (requestManager != null) {
            requestManager.onTrimMemory(level);
        }
    }

    public class FragmentRequestManagerTreeNode implements FragmentTreeNode {
    }
}
