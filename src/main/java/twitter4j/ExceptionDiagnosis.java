package twitter4j;

import java.io.Serializable;

/**
 * Diagnosis of a throwable, computed from hashes over its stack frames.
 */
final class ExceptionDiagnosis implements Serializable {

    Throwable d;
    int stackLineHash;
    int lineNumberHash;
    // diagnosis sequence:
    //  xxxxxxxx-yyyyyyyy
    // where:
    //  xxxxxxxx hexadecimal hash of stack line class names + method names
    //  yyyyyyyy hexadecimal hash of stack line line numbers
    // followed by the diagnosis of the cause, separated by a space
    String c = "";


    // Only stack frames whose class name starts with one of the prefixes are hashed.
    ExceptionDiagnosis(Throwable throwable, String[] classNamePrefixes) {
        this.d = throwable;
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        stackLineHash = 0;
        lineNumberHash = 0;

        // yes-yes, we traverse in reverse order
        for (int i = stackTraceElements.length - 1; i >= 0; i--) {
            StackTraceElement stackTraceElement = stackTraceElements[i];
            for (String classNamePrefix : classNamePrefixes) {
                if (stackTraceElement.getClassName().startsWith(classNamePrefix)) {
                    // Int arithmetic wraps on overflow. The break makes each frame count at most
                    // once, even when several prefixes match it.
                    stackLineHash = stackLineHash * 31 + stackTraceElement.getClassName().hashCode() + stackTraceElement.getMethodName().hashCode();
                    lineNumberHash = lineNumberHash * 31 + stackTraceElement.getLineNumber();
                    break;
                }
            }
        }
        // format is xxxxxxxx-yyyyyyyy
        c = c + a(stackLineHash) + "-" + a(lineNumberHash);


        // Causes are diagnosed recursively and appended after a space, for example
        // "0000abcd-00001234 00ef0011-0000002a".
        if (throwable.getCause() != null) {
            c = c + " "
                    + (new ExceptionDiagnosis(throwable.getCause(), classNamePrefixes)).c();
        }
    }


    /**
     * This pads to 8 hex digits. For example, 0xabc gives "0000000abc", and the last 8 characters
     * are "00000abc". Negative hashes already have 8 digits.
     */
    private String a(int hash) {
        // result is padded with zeroes to 8 chars:
        String result = "0000000" + Integer.toHexString(hash);
        return result.substring(result.length() - 8, result.length());
    }


    String a() {
        return a(stackLineHash);
    }


    String b() {
        return a(lineNumberHash);
    }


    String c() {
        return c;
    }


    /**
     * Only the two hashes are compared. The throwable and the cause part of c are ignored, and
     * hashCode uses the same fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExceptionDiagnosis that = (ExceptionDiagnosis)o;

        if (lineNumberHash != that.lineNumberHash) return false;
        if (stackLineHash != that.stackLineHash) return false;

        return true;
    }


    @Override
    public int hashCode() {
        int result = stackLineHash;
        result = 31 * result + lineNumberHash;
        return result;
    }


    @Override
    public String toString() {
        return "ExceptionDiagnosis{" +
                "stackLineHash=" + stackLineHash +
                ", lineNumberHash=" + lineNumberHash +
                '}';
    }
}
