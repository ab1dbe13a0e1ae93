package engine;

import com.belnevel.mediaapp.SearchChannel;
import com.belnevel.mediaapp.SearchResults;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the native engine libMediaApp, Java half. stubs/engine/engine.c links every
 * native method of the app and hands each call here: the call is recorded in order, for the
 * start and the tests to read, and answered plainly. The engine itself (its GL UI, its logic)
 * is not rebuilt.
 */
public final class Engine {

    /** One call the engine heard: "Class.method" and its arguments. */
    public static final class Call {
        public final Object receiver;
        public final String name;
        public final List<Object> args;

        Call(Object receiver, String name, Object[] args) {
            this.receiver = receiver;
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private static final List<Call> sCalls = new ArrayList<>();

    private Engine() {
    }

    /** Called from engine.c for every native method. */
    public static Object call(Object receiver, String name, Object[] args) {
        synchronized (sCalls) {
            sCalls.add(new Call(receiver, name, args));
            sCalls.notifyAll();
        }
        switch (name) {
            case "LoginActivity.editLoginInput":
            case "LoginActivity.selectLoginInput":
                return args[0];
            case "EulaCallback.onEulaShow":
                return Boolean.TRUE;
            case "SearchActivity.search":
                return search((String) args[0]);
            default:
                return null;
        }
    }

    /**
     * The channels of engine/channels.tsv whose title or description holds the query (any case),
     * with their numbers in the list as the ids a tap reports. An empty query finds them all.
     */
    static SearchResults search(String query) {
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ArrayList<SearchChannel> channels = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                Engine.class.getResourceAsStream("channels.tsv"), StandardCharsets.UTF_8))) {
            int id = 0;
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("#") || line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split("\t");
                if ((fields[0] + "\n" + fields[1]).toLowerCase(Locale.ROOT).contains(needle)) {
                    channels.add(new SearchChannel(fields[0], fields[1], fields[2]));
                    ids.add(id);
                }
                id++;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new SearchResults(channels, ids);
    }

    public static List<Call> calls() {
        synchronized (sCalls) {
            return new ArrayList<>(sCalls);
        }
    }

    /** The calls named so, in order. */
    public static List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals(name)) {
                named.add(call);
            }
        }
        return named;
    }

    public static void clear() {
        synchronized (sCalls) {
            sCalls.clear();
        }
    }
}
