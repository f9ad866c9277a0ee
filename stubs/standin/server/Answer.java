// Stand-in for the broker's servers (test use only): one reply, in the app's two envelopes or raw.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Answer {
    /** Returned by a handler that has written the reply itself (the push stream). */
    static final Answer STREAMED = new Answer(200, "", new byte[0]);

    final int status;
    final String contentType;
    final byte[] body;
    final List<String> setCookies = new ArrayList<>();

    Answer(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Answer json(int status, JsonElement body) {
        return new Answer(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** App side: {"code":0,"data":...,"msg":""}. */
    static Answer app(Object data) {
        return json(200, Json.o("code", 0, "data", data == null ? JsonNull.INSTANCE : Json.v(data), "msg", ""));
    }

    static Answer appError(int code, String msg) {
        return json(200, Json.o("code", code, "data", JsonNull.INSTANCE, "msg", msg));
    }

    /** Bank side: {"header":{"txnStatusCode":9000},"payload":{...}}. */
    static Answer bank(JsonObject payload) {
        return bank(9000, payload);
    }

    static Answer bank(int txnStatusCode, JsonObject payload) {
        return json(200, Json.o("header", Json.o("txnStatusCode", txnStatusCode), "payload", payload));
    }

    static Answer raw(JsonElement body) {
        return json(200, body);
    }

    static Answer html(String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                + "</h3><p>" + esc(text) + "</p></body></html>";
        return new Answer(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A small PDF document (1.4, uncompressed): each page is 200 x 120 points, a blue band over its
     * upper half and "title n/pages" below it.
     */
    static Answer pdf(String title, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int n = 1; n <= pages; n++) {
            String text = "0.16 0.45 0.82 rg 0 60 200 60 re f BT /F1 12 Tf 0 0 0 rg 10 24 Td ("
                    + title.replace("\\", "").replace("(", "").replace(")", "") + " " + n + "/" + pages + ") Tj ET";
            kids.append(4 + 2 * (n - 1)).append(" 0 R ");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 120] /Contents " + (5 + 2 * (n - 1))
                    + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        objects.add(0, "<< /Type /Catalog /Pages 2 0 R >>");
        objects.add(1, "<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add(2, "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return new Answer(200, "application/pdf", out.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    static Answer notFound(String path) {
        return json(404, Json.o("code", 40400, "data", JsonNull.INSTANCE, "msg", "the stand-in has no route " + path));
    }

    Answer cookie(String name, String value) {
        setCookies.add(name + "=" + value + "; Path=/; HttpOnly");
        return this;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
