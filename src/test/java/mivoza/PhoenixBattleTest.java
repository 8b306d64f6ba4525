/*
 * Builds a Robocode home under target/battle-test, copies the compiled classes and the sample
 * robots into its robots folder, and runs a three-round battle with the display off. A listener
 * gathers Phoenix's printed output every turn, along with its final results. The test then checks
 * that Phoenix hit the enemy, printed its stats and its blend once per round, and never printed an
 * exception or an error.
 */
package mivoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

/**
 * A short battle in the real engine: Phoenix against sample.Walls.
 */
public class PhoenixBattleTest {
    static final int ROUNDS = 3;

    @Test
    public void phoenixFightsAndReportsEachRound() throws Exception {
        File home = new File("target/battle-test");
        Path robots = home.toPath().resolve("robots");
        Path classes = Paths.get("target/classes");
        // Files.walk lists a directory before its contents, so each folder exists before its files
        // are copied. REPLACE_EXISTING lets the test run again over an earlier home.
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = robots.resolve(classes.relativize(f).toString());
                if (Files.isDirectory(f)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(f, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // The sample robots come from the jar that holds sample.Walls, located through its code
        // source.
        File samples = new File(sample.Walls.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (ZipFile zip = new ZipFile(samples)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                ZipEntry entry = e.nextElement();
                // Only files under sample/ are copied, each after its parent folders are created.
                if (entry.getName().startsWith("sample/") && !entry.isDirectory()) {
                    Path to = robots.resolve(entry.getName());
                    Files.createDirectories(to.getParent());
                    try (InputStream in = zip.getInputStream(entry)) {
                        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }

        // 20 ms a turn, so that a busy machine does not halt a robot for skipping turns.
        Files.createDirectories(home.toPath().resolve("config"));
        Files.write(home.toPath().resolve("config/robocode.properties"), "robocode.cpu.constant=20000000\n".getBytes());

        final StringBuilder output = new StringBuilder();
        // An array, so that the anonymous listener can store the result.
        final BattleResults[] phoenix = new BattleResults[1];
        RobocodeEngine engine = new RobocodeEngine(home);
        engine.addBattleListener(new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
                    // Phoenix is matched by name prefix, as its team leader name is below. The
                    // null check skips turns that have no output snapshot.
                    if (robot.getName().startsWith("mivoza.Phoenix") && robot.getOutputStreamSnapshot() != null) {
                        output.append(robot.getOutputStreamSnapshot());
                    }
                }
            }

            public void onBattleCompleted(BattleCompletedEvent e) {
                for (BattleResults r : e.getSortedResults()) {
                    if (r.getTeamLeaderName().startsWith("mivoza.Phoenix")) {
                        phoenix[0] = r;
                    }
                }
            }
        });
        engine.setVisible(false);
        // Passing true makes runBattle wait until the battle is over, so the results are in before
        // close.
        engine.runBattle(new BattleSpecification(ROUNDS, new BattlefieldSpecification(800, 600),
                engine.getLocalRepository("mivoza.Phoenix*,sample.Walls")), true);
        engine.close();

        String out = output.toString();
        assertTrue(out, phoenix[0].getBulletDamage() > 0);
        // Splitting with limit -1 keeps trailing parts, so the number of parts minus one is the
        // number of BINS: lines, one per round from printStats.
        assertEquals(out, ROUNDS, out.split("BINS: ", -1).length - 1);
        assertTrue(out, out.contains("Real hits: "));
        // This matches whole lines of a number followed by a slash, the form blendedGun.describe
        // takes, and expects one such line per round.
        Matcher described = Pattern.compile("(?m)^[0-9.E-]+/$").matcher(out);
        for (int i = 0; i < ROUNDS; i++) {
            assertTrue(out, described.find());
        }
        assertFalse(out, out.contains("Exception") || out.contains("ERROR"));
    }
}
