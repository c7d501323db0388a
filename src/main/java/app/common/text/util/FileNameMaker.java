package app.common.text.util;

/**
 * Builds names and short texts from parts.
 */
public class FileNameMaker {

    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The parts joined in order, such as "Img", a date and ".jpg".
     */
    public static String make(String... parts) {
        return String.join("", parts);
    }
}
