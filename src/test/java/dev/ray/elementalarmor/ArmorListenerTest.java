/*
 * Checks the armour effects that ArmorListener and the plug-in's repeating task apply, on a fresh
 * stub server for each test. Each test equips pieces from the plug-in's own ArmorManager and
 * advances ticks so the task runs. It then deals damage with hit or damage and reads health,
 * potion effects, world effects and the equipment packets other players receive. The listener's
 * random source is swapped for one that returns a fixed value, so the test decides the
 * chestplate's dodge: 0.9 unless a test rolls again.
 */
package dev.ray.elementalarmor;

import static org.bukkit.potion.PotionEffectType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.retrooper.packetevents.wrapper.play.server.WrapperPlayServerEntityEquipment;

import java.lang.reflect.Field;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArmorListenerTest {

    private Server server;
    private Player steve;
    private PlayerInventory inventory;
    private ArmorManager manager;

    @BeforeEach
    void start() throws Exception {
        // Starts a new server with the plug-in enabled and Steve at 0, 64, 0, so no state carries
        // over between tests.
        server = Server.start();
        steve = server.join("Steve");
        inventory = steve.getInventory();
        manager = field(server.plugin, "armorManager");
        // A roll of 0.9 never dodges, since 0.25 already lets a hit through in the chestplate
        // test.
        roll(0.9);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    // Fixes the chestplate's dodge roll.
    private void roll(double value) throws Exception {
        Field random = ArmorListener.class.getDeclaredField("random");
        random.setAccessible(true);
        // Replaces the random of the listener instance that the plug-in holds, so every later
        // dodge roll returns this value until roll is called again.
        random.set(field(server.plugin, "armorListener"), new Random() {
            @Override
            public double nextDouble() {
                return value;
            }
        });
    }

    private LivingEntity mob(double x) {
        // Steve stands at x 0, so x is the mob's distance from him.
        return new LivingEntity(new Location(server.world, x, 64, 0));
    }

    private static void hit(LivingEntity victim, Entity attacker, int times) {
        // Each call deals one point of damage, so times is the number of hits the armour sees.
        for (int i = 0; i < times; i++) victim.damage(1, attacker);
    }

    private long effects(Object kind) {
        return server.world.effects.stream().filter(e -> e.kind().equals(kind)).count();
    }

    private static double maxHealth(Player player) {
        return player.getAttribute(Attribute.MAX_HEALTH).getValue();
    }

    private void wearFullSet() {
        inventory.setHelmet(manager.createHelmet());
        inventory.setChestplate(manager.createChestplate());
        inventory.setLeggings(manager.createLeggings());
        inventory.setBoots(manager.createBoots());
    }

    @Test
    void helmetGivesEffectsAndBonusUntilTakenOff() {
        inventory.setHelmet(manager.createHelmet());
        // Forty ticks let the repeating task run once.
        server.tick(40);
        assertEquals(new PotionEffect(FIRE_RESISTANCE, 100, 0, true, false, true),
                steve.getPotionEffect(FIRE_RESISTANCE));
        assertEquals(new PotionEffect(STRENGTH, 100, 0, true, false, true),
                steve.getPotionEffect(STRENGTH));
        assertEquals(30, maxHealth(steve));
        // Health rises to the new maximum of 30 because Steve started at full health.
        assertEquals(30, steve.getHealth());

        inventory.setHelmet(null);
        server.tick(40);
        assertEquals(20, maxHealth(steve));
        assertEquals(20, steve.getHealth());
    }

    @Test
    void helmetTopsUpOnlyNearFullHealthAddsTheBonusOnceAndClampsOneTickAfterAClick() {
        Player alex = server.join("Alex");
        inventory.setHelmet(manager.createHelmet());
        alex.getInventory().setHelmet(manager.createHelmet());
        steve.setHealth(12);
        server.tick(40);
        // At 12 of 20 Steve is not near full health, so he gets no top-up.
        assertEquals(12, steve.getHealth());
        assertEquals(30, alex.getHealth());

        alex.setHealth(28);
        server.tick(400);
        // At 28 of 30, Alex gains nothing over ten more task runs.
        assertEquals(28, alex.getHealth());
        // There is still one modifier after many runs; the stub's addModifier throws on a repeated
        // key, so the bonus is added only once.
        assertEquals(1, alex.getAttribute(Attribute.MAX_HEALTH).getModifiers().size());

        alex.getInventory().setHelmet(null);
        // With the helmet already off, the click makes the bonus go after one tick rather than at
        // the next 40-tick run.
        Bukkit.getPluginManager().callEvent(new InventoryClickEvent(alex));
        server.tick(1);
        assertEquals(20, maxHealth(alex));
        assertEquals(20, alex.getHealth());
    }

    @Test
    void chestplateGivesHasteAndReflectsADodgedHit() throws Exception {
        inventory.setChestplate(manager.createChestplate());
        LivingEntity zombie = mob(2);
        server.tick(40);
        // Amplifier 1 is Haste II.
        assertEquals(1, steve.getPotionEffect(HASTE).getAmplifier());

        // A roll of 0.1 dodges: Steve keeps 20 health and the zombie takes the 4 back, 20 - 4 =
        // 16.
        roll(0.1);
        steve.damage(4, zombie);
        assertEquals(20, steve.getHealth());
        assertEquals(16, zombie.getHealth());
        assertEquals(1, effects("lightning"));
        assertEquals(1, effects(Particle.CRIT));
        assertEquals(1, effects(Sound.ITEM_SHIELD_BLOCK));
    }

    @Test
    void chestplateReflectsNoProjectileAndLetsAFailedRollThrough() throws Exception {
        inventory.setChestplate(manager.createChestplate());
        LivingEntity skeleton = mob(5);
        roll(0.1);
        // A dodged arrow still costs Steve nothing, but the shooter behind the projectile gets no
        // reflected damage and no lightning.
        steve.damage(4, new Projectile(skeleton.getLocation(), skeleton));
        assertEquals(20, steve.getHealth());
        assertEquals(20, skeleton.getHealth());
        assertEquals(0, effects("lightning"));

        roll(0.25);
        steve.damage(4, skeleton);
        assertEquals(16, steve.getHealth());
    }

    @Test
    void leggingsTurnEveryFifthHitIntoInvisibilityWithArmourHiddenFromViewers() {
        Player alex = server.join("Alex");
        inventory.setLeggings(manager.createLeggings());
        LivingEntity zombie = mob(2);
        server.tick(40);
        assertNotNull(steve.getPotionEffect(WEAVING));

        hit(zombie, steve, 4);
        assertNull(steve.getPotionEffect(INVISIBILITY));
        hit(zombie, steve, 1);
        // The fifth hit dealt gives 60 ticks of invisibility with no ambient flag, no particles
        // and no icon.
        assertEquals(new PotionEffect(INVISIBILITY, 60, 0, false, false, false), steve.getPotionEffect(INVISIBILITY));
        WrapperPlayServerEntityEquipment hidden = (WrapperPlayServerEntityEquipment) alex.packets.get(0);
        assertEquals(steve.getEntityId(), hidden.entityId());
        // Alex receives all six equipment slots sent as air, which hides Steve's gear.
        assertEquals(6, hidden.equipment().size());
        assertTrue(hidden.equipment().stream().allMatch(e -> e.item().type() == Material.AIR));

        server.tick(60);
        assertNull(steve.getPotionEffect(INVISIBILITY));
        WrapperPlayServerEntityEquipment real = (WrapperPlayServerEntityEquipment) alex.packets.get(1);
        // After the 60 ticks Alex gets the real gear, and the fifth entry holds the leggings.
        assertEquals(Material.NETHERITE_LEGGINGS, real.equipment().get(4).item().type());
        assertEquals(2, effects(Particle.SMOKE));
    }

    @Test
    void leggingsCountRulesAndWhoGetsThePackets() throws Exception {
        Player alex = server.join("Alex");
        Player bob = server.join("Bob");
        bob.hidePlayer(server.plugin, steve);
        inventory.setLeggings(manager.createLeggings());
        alex.getInventory().setChestplate(manager.createChestplate());
        roll(0.1);
        // Alex is the victim here: with his chestplate and a 0.1 roll every hit is dodged, and
        // dodged hits are not counted.
        hit(alex, steve, 5); // each hit dodged
        assertTrue(alex.packets.isEmpty());

        LivingEntity zombie = mob(2);
        hit(zombie, new Projectile(steve.getLocation(), steve), 10); // hits 6 to 10 land while invisible
        // Only the fifth projectile hit hides Steve, and the packet goes to Alex alone, not to
        // Steve himself or to Bob, who hid him.
        assertEquals(1, alex.packets.size());
        assertTrue(steve.packets.isEmpty() && bob.packets.isEmpty());
        server.tick(60);
        // The reveal after 60 ticks is packet 2. The count then starts again, so four hits send
        // nothing and the fifth hides Steve once more.
        hit(zombie, steve, 4);
        assertEquals(2, alex.packets.size());
        hit(zombie, steve, 1);
        assertEquals(3, alex.packets.size());
    }

    @Test
    void bootsGiveSpeedAndCancelOnlyFallDamage() {
        inventory.setBoots(manager.createBoots());
        server.tick(40);
        assertEquals(2, steve.getPotionEffect(SPEED).getAmplifier());

        EntityDamageEvent fall = new EntityDamageEvent(steve, EntityDamageEvent.DamageCause.FALL, 5);
        Bukkit.getPluginManager().callEvent(fall);
        assertTrue(fall.isCancelled());
        // Other damage is not cancelled: 3 from a mob takes Steve from 20 to 17.
        steve.damage(3, mob(2));
        assertEquals(17, steve.getHealth());
    }

    @Test
    void fullSetStrikesEveryLivingEntityInRangeOnTheSeventhHitTaken() {
        wearFullSet();
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        ItemMeta meta = sword.getItemMeta();
        meta.addEnchant(Enchantment.SHARPNESS, 5, false);
        sword.setItemMeta(meta);
        inventory.setItemInMainHand(sword);
        steve.getAttribute(Attribute.ATTACK_DAMAGE).addModifier(new AttributeModifier(
                NamespacedKey.fromString("test:sword"), 6, AttributeModifier.Operation.ADD_NUMBER));
        server.tick(40);
        // The near mob, at 6 blocks, is in range; the far one, at 7, is out.
        LivingEntity near = mob(6);
        LivingEntity far = mob(7);

        // Six hits from the near mob bring no strike; the seventh strikes it.
        hit(steve, near, 6);
        assertEquals(0, effects("lightning"));
        hit(steve, near, 1);
        // Attack 10 with Strength I from the helmet, plus Sharpness V 3.0.
        assertEquals(20 - 13, near.getHealth());
        assertEquals(20, far.getHealth());
        assertEquals(1, effects("lightning"));
    }

    @Test
    void fullSetCountsOnlyWhileWholeAndRestartsAfterABareHandedStrike() {
        wearFullSet();
        server.tick(40);
        LivingEntity zombie = mob(3);
        // Three hits with the whole set, five with the boots off that do not count, then three
        // more make six in all, so there is no strike yet.
        hit(steve, zombie, 3);
        ItemStack boots = inventory.getBoots();
        inventory.setBoots(null);
        hit(steve, zombie, 5);
        inventory.setBoots(boots);
        hit(steve, zombie, 3);
        assertEquals(20, zombie.getHealth());

        // The seventh counted hit strikes, and the bare-handed strike costs the zombie 1 health.
        hit(steve, zombie, 1);
        assertEquals(19, zombie.getHealth());
        // The count restarts at zero, so six more hits do nothing and the seventh strikes again.
        hit(steve, zombie, 6);
        assertEquals(19, zombie.getHealth());
        hit(steve, zombie, 1);
        assertEquals(18, zombie.getHealth());
    }

    @Test
    void quittingDropsCountersInvisibilityAndHealthBonus() {
        inventory.setHelmet(manager.createHelmet());
        inventory.setLeggings(manager.createLeggings());
        LivingEntity zombie = mob(2);
        server.tick(40);
        // Of the nine hits dealt, the fifth makes Steve invisible.
        hit(zombie, steve, 9);
        server.quit(steve);
        assertEquals(20, maxHealth(steve));
        // Quitting removes the 10-point bonus, so the maximum and the health are both back to 20.
        assertEquals(20, steve.getHealth());

        // Invisibility is removed by hand. After the quit, one hit does not hide Steve and four
        // more, five in all, do, so the count started from zero.
        steve.removePotionEffect(INVISIBILITY);
        hit(zombie, steve, 1);
        assertNull(steve.getPotionEffect(INVISIBILITY));
        hit(zombie, steve, 4);
        assertNotNull(steve.getPotionEffect(INVISIBILITY));
    }
}
