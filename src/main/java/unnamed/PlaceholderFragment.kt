package unnamed

/** An empty tab, for a tab index the series home does not know. */
class PlaceholderFragment : BaseFragment()
