// Stand-in for the cloud OCR of the photo recognition (test use only): hands the picked image on to
// the served OCR (Debian's tesseract-ocr, `tesseract` on the PATH) and answers in the cloud's shape.
package standin.server;

import com.google.gson.JsonArray;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class OcrApi {

    void register(StandInServer.Routes r) {
        r.on("POST", "/youtu/ocrapi/generalocr", this::generalOcr);
    }

    /**
     * {"image": base64, "app_id"} in; {code, msg, items [{itemstring, itemconf, words [{character,
     * confidence}]}]} out: one item per line that tesseract reads, one word per character (confidence
     * 0-1, the character's word's), an empty character between two words of a line.
     */
    private Answer generalOcr(Req q) throws Exception {
        String image = q.p("image");
        if (image.isEmpty()) {
            return Answer.raw(Json.o("code", 40001, "msg", "no image", "items", new JsonArray()));
        }
        File file = File.createTempFile("standin-ocr", ".img");
        try {
            Files.write(file.toPath(), Base64.getMimeDecoder().decode(image));
            Process p;
            try {
                p = new ProcessBuilder("tesseract", file.getPath(), "stdout", "tsv")
                        .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            } catch (IOException e) {
                return Answer.raw(Json.o("code", 50001, "msg", "no tesseract: " + e.getMessage(), "items", new JsonArray()));
            }
            String tsv = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) {
                p.destroy();
                return Answer.raw(Json.o("code", 50001, "msg", "tesseract failed", "items", new JsonArray()));
            }
            return Answer.raw(Json.o("code", 0, "msg", "OK", "items", items(tsv)));
        } finally {
            file.delete();
        }
    }

    /** TSV columns: level page block par line word left top width height conf text; level 5 = a word. */
    private static JsonArray items(String tsv) {
        Map<String, List<String[]>> lines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] c = row.split("\t", -1);
            if (c.length == 12 && c[0].equals("5") && !c[11].isBlank()) {
                lines.computeIfAbsent(c[2] + "." + c[3] + "." + c[4], k -> new ArrayList<>()).add(c);
            }
        }
        JsonArray items = new JsonArray();
        for (List<String[]> line : lines.values()) {
            JsonArray words = new JsonArray();
            StringBuilder text = new StringBuilder();
            double sum = 0;
            for (String[] w : line) {
                double conf = Json.num(Math.max(0, Double.parseDouble(w[10])) / 100, 4);
                if (text.length() > 0) {
                    text.append(' ');
                    words.add(Json.o("character", "", "confidence", conf));
                }
                String word = w[11].trim();
                text.append(word);
                word.codePoints().forEach(ch -> words.add(Json.o("character", new String(Character.toChars(ch)),
                        "confidence", conf)));
                sum += conf;
            }
            items.add(Json.o("itemstring", text.toString(), "itemconf", Json.num(sum / line.size(), 4), "words", words));
        }
        return items;
    }
}
