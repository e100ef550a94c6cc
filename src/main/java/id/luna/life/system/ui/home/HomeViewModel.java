package id.luna.life.system.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * HomeFragment obtains it but keeps its figures in its own fields, so it holds nothing.
 */
public class HomeViewModel extends ViewModel {
}
