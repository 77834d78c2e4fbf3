/*
 * Copies text to the browser clipboard by running a script on the current Vaadin page that selects
 * the value in a hidden textarea and issues the copy command.
 */
package com.pelbeno.siiopa.cloud.util;

import org.apache.commons.lang.StringEscapeUtils;

import com.vaadin.server.Page;

public class ClipboardUtil {
    public static void copyToClipboard(String copyValue) {
        // escapeJavaScript keeps quotes and line breaks inside the single-quoted literal.
        String script = "const textarea = document.createElement(\"textarea\");\n" +
                "  textarea.value = '" + StringEscapeUtils.escapeJavaScript(copyValue) + "';\n" +
                "  textarea.style.position = \"absolute\";\n" +
                "  textarea.style.opacity = \"0\";\n" +
                "  document.body.appendChild(textarea);\n" +
                "  textarea.select();\n" +
                "  document.execCommand(\"copy\");\n" +
                "  document.body.removeChild(textarea);";
        Page.getCurrent().getJavaScript().execute(script);
    }
}
