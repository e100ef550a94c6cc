package id.luna.life.system.utils;

import java.util.regex.Pattern;

/**
 * At least 8 characters with an upper-case letter, a lower-case letter and a digit.
 */
public class PasswordValidator {

    private static final Pattern PASSWORD_PATTERN =
            Pattern.compile("((?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{8,})");

    public boolean validate(String password) {
        return PASSWORD_PATTERN.matcher(password).matches();
    }
}
