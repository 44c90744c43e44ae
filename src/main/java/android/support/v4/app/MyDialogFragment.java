package android.support.v4.app;

/**
 * DialogFragment that shows and dismisses allowing state loss, since dialogs are dismissed from
 * network callbacks that may come after the activity saved its state. It sits in this package to
 * set DialogFragment's package-private state as show(FragmentTransaction, String) does.
 */
public class MyDialogFragment extends DialogFragment {

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        mDismissed = false;
        mShownByMe = true;
        transaction.add(this, tag);
        mViewDestroyed = false;
        mBackStackId = transaction.commitAllowingStateLoss();
        return mBackStackId;
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
