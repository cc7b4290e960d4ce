/*
 * Builds a Firebase ComponentRuntime from two library version components plus VersionInfoImpl's
 * component, then checks the joined string and the refusal of null arguments.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.firebase.components.ComponentRuntime;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** The app.version package: registered library versions joined by the runtime, and the Kotlin version. */
public class VersionInfoTest {

    @Test
    public void runtimeGivesVersionInfoOfRegisteredLibraries() {
        // Runnable::run runs events inline, and the empty registrar list means only the three
        // components given here are registered.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                LibraryVersionComponent.createComponent("partner-app", "1.0"),
                LibraryVersionComponent.createComponent("kotlin", LibraryVersionUtils.getVersionString()),
                VersionInfoImpl.getComponent());

        String info = runtime.get(VersionInfo.class).getVersionInfo();
        // The pairs are compared as a set because their order is not checked; each is
        // name/version, separated by single spaces.
        Set<String> pairs = new HashSet<>(Arrays.asList(info.split(" ")));
        assertEquals(new HashSet<>(Arrays.asList("partner-app/1.0", "kotlin/2.1.21")), pairs);
        // Checks that the joined string has no leading or trailing space.
        assertEquals(info.trim(), info);
    }

    @Test
    public void nullNameOrVersionIsRefused() {
        // createComponent rejects a null name or version with a NullPointerException whose message
        // names the field.
        assertEquals("Null libraryName", assertThrows(NullPointerException.class,
                () -> LibraryVersionComponent.createComponent(null, "1.0")).getMessage());
        assertEquals("Null version", assertThrows(NullPointerException.class,
                () -> LibraryVersionComponent.createComponent("partner-app", null)).getMessage());
    }
}
