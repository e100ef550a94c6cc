package id.luna.life.system;

// SKELETON: to be written (placeholder so the build compiles)
public class EditTokoActivity extends BaseActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }
}
