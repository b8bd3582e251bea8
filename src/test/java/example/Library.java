/*
 * Starts one Spring context for every test, on first use of this class, with the mutable SWITCHES
 * map as its first property source, so a test can change switches between calls without restarting
 * the context.
 */
package example;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;

/**
 * The library started once, as a caller starts it, with switches that each test sets.
 */
final class Library {

    static final Map<String, Object> SWITCHES = new HashMap<>();
    /**
     * This must stay below SWITCHES, because start() reads that map while the class initialises.
     */
    static final AnnotationConfigApplicationContext CONTEXT = start();

    private static AnnotationConfigApplicationContext start() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("switches", SWITCHES));
        context.register(ExampleConfig.class);
        context.refresh();
        return context;
    }

    private Library() {
    }
}
