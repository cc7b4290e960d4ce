/*
 * Accepts only strings of exactly ten digits that start with 6, 7, 8 or 9.
 */
package app.ui;

import java.util.regex.Pattern;

public class PhoneValidator {
    public boolean isValid(String phone) {
        return Pattern.matches("^[6-9]\\d{9}$", phone) && phone.length() == 10;
    }
}
