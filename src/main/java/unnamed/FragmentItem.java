package unnamed;

/**
 * The item that has fragment information.
 */
public final class FragmentItem {
    /**
     * The fragment's title.
     * <p>
     * The activity's title will be changed to this fragment's title after this fragment into the activity.
     */
    String title;

    /**
     * The fragment's class.
     */
    Class fragmentClass;

    /**
     * The fragment's back stack name.
     */
    String backStackName;

    /**
     * Initializes the new instance of the {@link FragmentItem} class by specified activity, fragment class and fragment title id.
     *
     * @param activity  the activity
     * @param clazz      the fragment's class
     * @param titleId   the fragment's title string resource's id
     */
    public FragmentItem(FragmentStackActivity activity, Class clazz, int titleId) {
        // The title is read once, at construction, from the activity's resources.
        this(activity, clazz, activity.getString(titleId));
    }

    /**
     * Initializes the new instance of the {@link FragmentItem} class by specified activity, fragment class and fragment title.
     *
     * @param activity  the activity
     * @param clazz      the fragment's class
     * @param title     the fragment's title
     */
    private FragmentItem(FragmentStackActivity activity, Class clazz, String title) {
        this.fragmentClass = clazz;
        this.title = title;
        // Two items with the same class share a back stack name.
        this.backStackName = clazz.getName();
    }
}
