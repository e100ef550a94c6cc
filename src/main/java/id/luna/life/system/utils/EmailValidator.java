/*
 * Accepts an address only when the whole string fits one pattern; a null email makes matcher throw
 * NullPointerException.
 */
package id.luna.life.system.utils;

import java.util.regex.Pattern;

public class EmailValidator {

    private static final Pattern EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    public boolean isEmailValid(String email) {
        return EMAIL_PATTERN.matcher(email).matches();
    }
}
