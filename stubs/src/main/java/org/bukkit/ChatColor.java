// Stand-in for Bukkit's ChatColor: the colours the plugin uses, and the "&" code translation.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    GOLD('6'), GRAY('7'), GREEN('a'), RED('c'), RESET('r');

    private final char code;

    ChatColor(final char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }

    /**
     * Bukkit lowercases the code letter; this keeps its case.
     */
    public static String translateAlternateColorCodes(final char altColorChar, final String textToTranslate) {
        // Only a colour (0-9, a-f) or format (k-o, r) code letter follows the section sign; any
        // other use of the character is plain text.
        return textToTranslate.replaceAll(Pattern.quote(String.valueOf(altColorChar)) + "(?i)([0-9a-fk-or])", "\u00a7$1");
    }
}
