package id.luna.life.system;

/**
 * The sign-up from the login screen: ProfilActivity's form, empty, with the server's province and
 * city lists and the KTP photo, sent to ApiLogin/registerEmployee; the new account then logs in
 * with the password Abc12345.
 */
public class RegistrasiActivity extends ProfilActivity {
}
