package android.support.v4.preference;

/**
 * Stand-in: the support PreferenceFragment under this name is served nowhere; it hands on to the
 * served com.github.machinarius:preferencefragment class.
 */
public class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
