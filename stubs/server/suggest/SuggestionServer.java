// Stand-in for the online transliteration service the Hindi keyboard asks for suggestions: a
// JDK-only server on 127.0.0.1 that writes Latin words in Devanagari by rules (no word list).
// Run: java stubs/server/suggest/SuggestionServer.java [port]   (default port 8765)
package suggest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * GET /suggest?word=namaste answers ["SUCCESS",[["namaste",["नमस्ते",...]]]]; a missing, blank or
 * non-Latin word answers ["FAILED_TO_PARSE_REQUEST_BODY"] with status 400.
 */
public class SuggestionServer {
    // Spelling variants; the plain rules come first, then these one at a time.
    private static final int LONG_A = 1;     // word-final a after a consonant as ा
    private static final int SWAP_IU = 2;    // short and long i/u swapped
    private static final int NASAL = 4;      // n/m before a consonant as anusvara ं
    private static final int RETROFLEX = 8;  // t th d dh n as ट ठ ड ढ ण
    private static final int SH_RETRO = 16;  // sh as ष
    private static final int RI = 32;        // ri as the vowel ऋ / ृ at word start or after a consonant
    private static final int[] VARIANTS = {LONG_A, SWAP_IU, NASAL, RETROFLEX, SH_RETRO, RI};
    private static final int MAX_SUGGESTIONS = 5;

    private static final Map<String, String> CONSONANTS = pairs(
            "k", "क", "kh", "ख", "g", "ग", "gh", "घ", "c", "क", "ch", "च", "chh", "छ", "j", "ज", "jh", "झ",
            "t", "त", "th", "थ", "d", "द", "dh", "ध", "n", "न", "p", "प", "ph", "फ", "f", "फ़", "b", "ब",
            "bh", "भ", "m", "म", "y", "य", "r", "र", "l", "ल", "v", "व", "w", "व", "sh", "श", "s", "स",
            "h", "ह", "q", "क़", "x", "क्स", "z", "ज़", "ksh", "क्ष", "gy", "ज्ञ", "tr", "त्र", "shr", "श्र");
    private static final Map<String, String> RETROFLEXES = pairs(
            "t", "ट", "th", "ठ", "d", "ड", "dh", "ढ", "n", "ण");
    // Independent vowel, then its sign after a consonant (the inherent a has none).
    private static final Map<String, String> VOWELS = pairs(
            "a", "अ", "aa", "आ", "i", "इ", "ee", "ई", "ii", "ई", "u", "उ", "oo", "ऊ", "uu", "ऊ",
            "e", "ए", "ai", "ऐ", "o", "ओ", "au", "औ", "ri", "ऋ");
    private static final Map<String, String> SIGNS = pairs(
            "a", "", "aa", "ा", "i", "ि", "ee", "ी", "ii", "ी", "u", "ु", "oo", "ू", "uu", "ू",
            "e", "े", "ai", "ै", "o", "ो", "au", "ौ", "ri", "ृ");
    private static final Map<String, String> SWAPPED = pairs(
            "i", "ee", "ee", "i", "ii", "i", "u", "oo", "oo", "u", "uu", "u");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Suggestion server listening on http://127.0.0.1:"
                + server.getAddress().getPort() + "/suggest?word=");
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns it. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/suggest", SuggestionServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String word = wordParameter(exchange.getRequestURI().getRawQuery());
        boolean readable = word != null && word.matches("[A-Za-z]+");
        String body = readable
                ? "[\"SUCCESS\",[[" + quote(word) + "," + jsonArray(suggestions(word)) + "]]]"
                : "[\"FAILED_TO_PARSE_REQUEST_BODY\"]";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(readable ? 200 : 400, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String wordParameter(String rawQuery) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("word=")) {
                    return URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /** The plain rule result first, then distinct variants, at most MAX_SUGGESTIONS. */
    private static Set<String> suggestions(String word) {
        Set<String> result = new LinkedHashSet<>();
        result.add(transliterate(word, 0));
        for (int i = 0; i < VARIANTS.length && result.size() < MAX_SUGGESTIONS; i++) {
            result.add(transliterate(word, VARIANTS[i]));
        }
        return result;
    }

    /**
     * Greedy longest match over consonants and vowels. A vowel is written whole at the word's
     * start or after a vowel, as a sign after a consonant; a consonant before a consonant gets a
     * virama; a final consonant keeps its inherent a. A final i or u is written long.
     */
    private static String transliterate(String word, int flags) {
        String w = word.toLowerCase(Locale.ROOT);
        StringBuilder out = new StringBuilder();
        boolean afterConsonant = false;
        int i = 0;
        while (i < w.length()) {
            boolean riVowel = (flags & RI) != 0 && w.startsWith("ri", i) && (i == 0 || afterConsonant);
            if (riVowel || isVowel(w.charAt(i))) {
                String v = riVowel ? "ri" : longest(w, i, VOWELS);
                i += v.length();
                boolean last = i == w.length();
                if (last && (v.equals("i") || v.equals("u"))) {
                    v = v.equals("i") ? "ee" : "oo";
                }
                if ((flags & SWAP_IU) != 0) {
                    v = SWAPPED.getOrDefault(v, v);
                }
                if (!afterConsonant) {
                    out.append(VOWELS.get(v));
                } else {
                    out.append(last && v.equals("a") && (flags & LONG_A) != 0 ? "ा" : SIGNS.get(v));
                }
                afterConsonant = false;
            } else {
                String c = longest(w, i, CONSONANTS);
                i += c.length();
                boolean beforeConsonant = i < w.length() && !isVowel(w.charAt(i));
                if ((flags & NASAL) != 0 && (c.equals("n") || c.equals("m")) && beforeConsonant) {
                    out.append("ं");
                    afterConsonant = false;
                    continue;
                }
                String letter = CONSONANTS.get(c);
                if ((flags & RETROFLEX) != 0) {
                    letter = RETROFLEXES.getOrDefault(c, letter);
                }
                if ((flags & SH_RETRO) != 0 && c.equals("sh")) {
                    letter = "ष";
                }
                if (afterConsonant) {
                    out.append("्");
                }
                out.append(letter);
                afterConsonant = true;
            }
        }
        return out.toString();
    }

    private static boolean isVowel(char c) {
        return "aeiou".indexOf(c) >= 0;
    }

    /** The longest key of table (3 letters at most) that w has at position i. */
    private static String longest(String w, int i, Map<String, String> table) {
        for (int length = Math.min(3, w.length() - i); length > 1; length--) {
            if (table.containsKey(w.substring(i, i + length))) {
                return w.substring(i, i + length);
            }
        }
        return w.substring(i, i + 1);
    }

    private static String jsonArray(Set<String> values) {
        StringBuilder json = new StringBuilder("[");
        for (String value : values) {
            json.append(json.length() > 1 ? "," : "").append(quote(value));
        }
        return json.append(']').toString();
    }

    /** A JSON string; the Latin word and the Devanagari letters need no escapes. */
    private static String quote(String s) {
        return "\"" + s + "\"";
    }

    private static Map<String, String> pairs(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
