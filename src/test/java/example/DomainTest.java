/*
 * Checks the data-log switches that DeptDomain inherits. The update log needs the master switch
 * and lets a per-class key override the default, while the sub log ignores the master switch.
 * Switches go into the shared SWITCHES map, which is cleared before each test so that no switch
 * carries over.
 */
package example;

import static example.Library.SWITCHES;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lc.ibps.base.framework.domain.Domain;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DomainTest {

    /**
     * Per-class keys are this prefix plus .enabled for the update log and plus .sub.enabled for
     * the sub log.
     */
    private static final String PREFIX = Domain.DATA_LOG_KEY_PREFIX + "." + DeptDomain.class.getName();

    private final DeptDomain domain = new DeptDomain(new DeptDao(), null);

    @BeforeEach
    void setUp() {
        SWITCHES.clear();
    }

    @Test
    void dataLogSwitches() {
        SWITCHES.put("com.lc.data.log.enabled", "true");
        SWITCHES.put("com.lc.data.log.default.enabled", "true");
        SWITCHES.put("com.lc.data.log.sub.default.enabled", "true");

        assertTrue(domain.isUpdateLogOpenning());
        assertTrue(domain.isUpdateSubLogOpenning());
    }

    @Test
    void updateLogNeedsTheMasterSwitchThenThePerClassKeyOverridesTheDefault() {
        SWITCHES.put("com.lc.data.log.default.enabled", "true");
        // The default alone is not enough while the master switch is unset.
        assertFalse(domain.isUpdateLogOpenning());

        SWITCHES.put("com.lc.data.log.enabled", "true");
        SWITCHES.put(PREFIX + ".enabled", "false");
        // The master switch and the default are both on, yet the per-class false wins.
        assertFalse(domain.isUpdateLogOpenning());
    }

    @Test
    void subLogNeverReadsTheMasterSwitch() {
        SWITCHES.put("com.lc.data.log.enabled", "false");
        SWITCHES.put(PREFIX + ".sub.enabled", "true");
        // The master switch is false, yet the per-class sub key turns the sub log on.
        assertTrue(domain.isUpdateSubLogOpenning());

        SWITCHES.put("com.lc.data.log.enabled", "true");
        SWITCHES.put("com.lc.data.log.sub.default.enabled", "true");
        SWITCHES.put(PREFIX + ".sub.enabled", "false");
        // With the master switch and the sub default both on, the per-class false still wins.
        assertFalse(domain.isUpdateSubLogOpenning());
    }
}
