/*
 * Turns the tagged armor pieces into gameplay effects for each player. The plugin's repeating task
 * calls tickEffects to keep potion buffs and the helmet's max-health modifier in step with what is
 * worn. Event handlers run the per-hit abilities: the chestplate's reflect dodge, the full-set
 * Tempest Wrath after seven hits taken, the leggings' invisibility after five hits dealt, and the
 * boots' fall immunity. Hit counts and active bonuses live in per-UUID maps and sets owned by this
 * listener. Quitting clears them, and an inventory click schedules a helmet check one tick later
 * so the health bonus drops without waiting for the next tick.
 */
package dev.ray.elementalarmor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * All state is kept in plain HashMaps and HashSets keyed by player UUID, so entries for a player
 * persist across hits until reset by a trigger or removed on quit.
 */
public class ArmorListener implements Listener {

    private final ElementalArmor plugin;
    private final ArmorManager manager;
    private final Random random = new Random();

    // Per-player state tracking
    private final Map<UUID, Integer> hitCounters = new HashMap<>();  // leggings: hits dealt
    /**
     * Counts hits taken only while the full set is worn. It resets to 0 when Tempest Wrath fires,
     * so each burst needs seven fresh hits.
     */
    private final Map<UUID, Integer> takenCounters = new HashMap<>(); // all pieces: hits taken
    /**
     * Holds a UUID from the moment invisibility starts until its delayed end task runs, which
     * blocks a second overlapping trigger.
     */
    private final Set<UUID> invisActive = new HashSet<>();
    /**
     * Marks players whose MAX_HEALTH carries the helmet modifier, so applying and removing the
     * bonus are idempotent across the two-second ticks.
     */
    private final Set<UUID> healthBonusActive = new HashSet<>();

    /**
     * One fixed key lets every apply and remove find the same modifier by key, rather than by the
     * modifier instance.
     */
    private static final NamespacedKey HEALTH_MODIFIER_KEY =
            NamespacedKey.fromString("elementalarmor:helmet_health");

    public ArmorListener(ElementalArmor plugin, ArmorManager manager) {
        this.plugin = plugin;
        this.manager = manager;
    }

    // -------------------------------------------------------------------------
    // Potion Effects — refreshed every 2 seconds by the repeating task
    // -------------------------------------------------------------------------

    public void tickEffects(Player player) {
        // Each piece is checked by its tag on the item, not by material, so plain netherite armor
        // grants nothing.
        if (!player.isOnline()) return;

        boolean hasHelmet   = ArmorManager.HELMET_ID.equals(
                manager.getArmorType(player.getInventory().getHelmet()));
        boolean hasChest    = ArmorManager.CHESTPLATE_ID.equals(
                manager.getArmorType(player.getInventory().getChestplate()));
        boolean hasLeggings = ArmorManager.LEGGINGS_ID.equals(
                manager.getArmorType(player.getInventory().getLeggings()));
        boolean hasBoots    = ArmorManager.BOOTS_ID.equals(
                manager.getArmorType(player.getInventory().getBoots()));

        // Helmet
        if (hasHelmet) {
            // Amplifiers count from 0: 0 is level I, 1 is level II (Haste) and 2 is level III
            // (Speed).
            applyEffect(player, PotionEffectType.FIRE_RESISTANCE, 0);
            applyEffect(player, PotionEffectType.STRENGTH, 0);
            applyHealthBonus(player);
        } else {
            // The helmet is the only piece whose bonus is actively taken away. The other effects
            // are never removed here and simply run out after their duration once the piece is
            // off.
            removeHealthBonus(player);
        }

        // Chestplate
        if (hasChest) {
            applyEffect(player, PotionEffectType.HASTE, 1);
        }

        // Leggings
        if (hasLeggings) {
            applyEffect(player, PotionEffectType.WEAVING, 0);
        }

        // Boots
        if (hasBoots) {
            applyEffect(player, PotionEffectType.SPEED, 2);
        }
    }

    private void applyEffect(Player player, PotionEffectType type, int amp) {
        // Each effect lasts 100 ticks (5 s) and is refreshed every 40 ticks, so it never lapses
        // while worn. The flags are ambient true, particles false and icon true.
        player.addPotionEffect(new PotionEffect(type, 100, amp, true, false, true));
    }

    // -------------------------------------------------------------------------
    // Health bonus — MAX_HEALTH attribute modifier (+10 HP)
    // -------------------------------------------------------------------------

    private void applyHealthBonus(Player player) {
        // Without this guard the two-second tick would re-run the heal below every time it fires.
        if (healthBonusActive.contains(player.getUniqueId())) return;

        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr == null) return;

        // Remove any stale modifier first to avoid duplicates
        attr.getModifiers().stream()
                .filter(m -> m.key().equals(HEALTH_MODIFIER_KEY))
                .forEach(attr::removeModifier);

        // ADD_NUMBER adds the flat 10.0 to the base, i.e. five hearts on top of whatever max
        // health the player already has.
        attr.addModifier(new AttributeModifier(
                HEALTH_MODIFIER_KEY,
                10.0,
                AttributeModifier.Operation.ADD_NUMBER
        ));
        healthBonusActive.add(player.getUniqueId());

        // attr.getValue() is now the raised maximum, so this is true only if the player was
        // already at full health. For example, with max 20 raised to 30, health 20 becomes min(30,
        // 30) = 30. Health 15 stays at 15 and is not topped up.
        if (player.getHealth() >= attr.getValue() - 10.0) {
            player.setHealth(Math.min(player.getHealth() + 10.0, attr.getValue()));
        }
    }

    private void removeHealthBonus(Player player) {
        // Runs only for players this listener marked, so a player who never wore the helmet keeps
        // their attribute untouched.
        if (!healthBonusActive.contains(player.getUniqueId())) return;

        AttributeInstance attr = player.getAttribute(Attribute.MAX_HEALTH);
        if (attr == null) return;

        attr.getModifiers().stream()
                .filter(m -> m.key().equals(HEALTH_MODIFIER_KEY))
                .forEach(attr::removeModifier);
        // The tracking entry is dropped even if some other code changed the attribute meanwhile,
        // so a later equip re-adds the modifier from scratch.
        healthBonusActive.remove(player.getUniqueId());

        // Health is clamped down to the lowered maximum. For example, 30 health with max back at
        // 20 is set to 20.
        if (player.getHealth() > attr.getValue()) {
            player.setHealth(attr.getValue());
        }
    }

    // -------------------------------------------------------------------------
    // Chestplate — 25% chance to cancel and reflect damage; Full Set — Tempest Wrath
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // HIGH priority with ignoreCancelled means this runs after lower-priority handlers and
        // skips hits that are already cancelled.
        if (!(event.getEntity() instanceof Player victim)) return;

        // Full set hit counter (7 hits taken → Tempest Wrath)
        if (isFullSet(victim)) {
            UUID uid = victim.getUniqueId();
            // The count is taken before the dodge roll, so a hit the chestplate later cancels
            // still counts toward the seven.
            int count = takenCounters.getOrDefault(uid, 0) + 1;
            if (count >= 7) {
                takenCounters.put(uid, 0);
                triggerTempestWrath(victim);
            } else {
                takenCounters.put(uid, count);
            }
        }

        // Chestplate dodge: 25% chance to reflect damage back
        if (!ArmorManager.CHESTPLATE_ID.equals(
                manager.getArmorType(victim.getInventory().getChestplate()))) return;

        // nextDouble() is in [0, 1), so only draws below 0.25 reach the dodge, which is a 25%
        // chance per hit.
        if (random.nextDouble() >= 0.25) return;

        // Cancelling here also stops the MONITOR handler onPlayerHit (ignoreCancelled), so a
        // dodged hit does not count toward the attacker's leggings counter.
        event.setCancelled(true);

        Entity attacker = event.getDamager();
        if (attacker instanceof LivingEntity living) {
            // The reflected amount is the blocked hit's final damage after armor and effects, with
            // the victim as the damage source. A projectile is not a LivingEntity, so arrows are
            // cancelled but nothing is reflected to the shooter.
            living.damage(event.getFinalDamage(), victim);
            attacker.getWorld().strikeLightningEffect(attacker.getLocation());
        }

        // Dodge flash
        victim.getWorld().spawnParticle(Particle.CRIT,
                victim.getLocation().add(0, 1, 0), 20, 0.3, 0.5, 0.3, 0.1);
        victim.playSound(victim.getLocation(), Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.2f);
    }

    private void triggerTempestWrath(Player player) {
        Location loc = player.getLocation();
        // Burst damage is computed once from the victim's own held item and applied equally to
        // every target.
        double damage = calculateWeaponDamage(player);

        // The search box reaches 6 blocks on each axis around the player, so it covers a cube
        // rather than a sphere.
        List<Entity> nearby = player.getNearbyEntities(6, 6, 6);
        for (Entity entity : nearby) {
            // Any living entity counts, including other players and passive mobs.
            // strikeLightningEffect is visual only, so the damage line below is the sole harm
            // dealt.
            if (!(entity instanceof LivingEntity) || entity.equals(player)) continue;
            entity.getWorld().strikeLightningEffect(entity.getLocation());
            ((LivingEntity) entity).damage(damage, player);
        }

        // Burst always fires
        loc.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                loc.clone().add(0, 1, 0), 60, 1.0, 1.0, 1.0, 0.1);
        loc.getWorld().playSound(loc, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 1.0f);
    }

    private double calculateWeaponDamage(Player player) {
        ItemStack mainHand = player.getInventory().getItemInMainHand();
        // An empty main hand deals a flat 1.0 and skips attribute, Sharpness and Strength
        // entirely.
        if (mainHand.getType().isAir()) return 1.0;

        AttributeInstance attr = player.getAttribute(Attribute.ATTACK_DAMAGE);
        double base = attr != null ? attr.getValue() : 1.0;

        // For example, Sharpness V adds 0.5 + 0.5 × 5 = 3.0 on top of the attack-damage attribute
        // value.
        int sharpness = mainHand.getEnchantmentLevel(Enchantment.SHARPNESS);
        if (sharpness > 0) {
            base += 0.5 + (0.5 * sharpness); // mirrors Minecraft's sharpness formula
        }

        PotionEffect strength = player.getPotionEffect(PotionEffectType.STRENGTH);
        if (strength != null && attr == null) {
            // Strength I (amplifier 0) adds 3.0 and Strength II adds 6.0. The attribute value
            // already holds it, the helmet's included, so only the fallback base adds it here.
            base += 3.0 * (strength.getAmplifier() + 1);
        }

        return base;
    }

    // -------------------------------------------------------------------------
    // Leggings — every 5 hits dealt → 3s full invisibility
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onPlayerHit(EntityDamageByEntityEvent event) {
        // The same damage event also feeds onEntityDamage. This handler looks at the damage dealer
        // instead of the victim.
        Entity rawAttacker = event.getDamager();

        Player attacker = null;
        if (rawAttacker instanceof Player p) {
            attacker = p;
        } else if (rawAttacker instanceof Projectile proj
                && proj.getShooter() instanceof Player shooter) {
            attacker = shooter;
        }
        // Other damagers are ignored, such as mobs, TNT and projectiles shot by non-players.
        if (attacker == null) return;

        if (!ArmorManager.LEGGINGS_ID.equals(
                manager.getArmorType(attacker.getInventory().getLeggings()))) return;

        UUID uid = attacker.getUniqueId();
        // Every counted hit needs worn leggings at the moment of the hit. Taking them off keeps
        // the stored count rather than resetting it.
        int count = hitCounters.getOrDefault(uid, 0) + 1;
        hitCounters.put(uid, count);

        // The counter resets even when invisibility is already running and the trigger below
        // returns early, so that fifth hit is used up.
        if (count >= 5) {
            hitCounters.put(uid, 0);
            triggerInvisibility(attacker);
        }
    }

    private void triggerInvisibility(Player player) {
        // The guard lasts until the delayed task below runs, 60 ticks later.
        if (invisActive.contains(player.getUniqueId())) return;
        invisActive.add(player.getUniqueId());

        // 60 ticks is 3 seconds, matching the task delay below, with no particles or icon.
        player.addPotionEffect(new PotionEffect(
                PotionEffectType.INVISIBILITY, 60, 0, false, false, false));

        // Invisibility alone leaves worn armor visible, so empty equipment packets are also sent
        // to the other players.
        EquipmentPacketUtil.hideEquipment(player);

        // Smoke puff on activation
        Location loc = player.getLocation().add(0, 1, 0);
        player.getWorld().spawnParticle(Particle.SMOKE, loc, 30, 0.3, 0.6, 0.3, 0.05);
        player.getWorld().spawnParticle(Particle.CLOUD, loc, 15, 0.3, 0.4, 0.3, 0.02);
        player.getWorld().playSound(loc, Sound.ENTITY_GENERIC_EXTINGUISH_FIRE, 1.0f, 1.0f);
        player.getWorld().playSound(loc, Sound.BLOCK_FIRE_EXTINGUISH, 0.6f, 1.2f);

        new BukkitRunnable() {
            @Override
            public void run() {
                // The set entry is still cleared for an offline player so the UUID does not stay
                // blocked, but no packets are sent.
                if (!player.isOnline()) {
                    invisActive.remove(player.getUniqueId());
                    return;
                }
                // The effect is removed explicitly as well as expiring, so the real equipment is
                // restored at the same moment the player becomes visible again.
                player.removePotionEffect(PotionEffectType.INVISIBILITY);
                EquipmentPacketUtil.restoreEquipment(player);
                invisActive.remove(player.getUniqueId());

                // Smoke puff on reappear
                Location reLoc = player.getLocation().add(0, 1, 0);
                player.getWorld().spawnParticle(Particle.SMOKE, reLoc, 15, 0.3, 0.6, 0.3, 0.03);
                player.getWorld().playSound(reLoc,
                        Sound.ENTITY_GENERIC_EXTINGUISH_FIRE, 0.6f, 0.8f);
            }
        }.runTaskLater(plugin, 60L);
    }

    // -------------------------------------------------------------------------
    // Boots — full fall damage immunity
    // -------------------------------------------------------------------------

    @EventHandler(ignoreCancelled = true)
    public void onFallDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Only FALL damage is cancelled. Other causes, such as landing in fire, still apply.
        if (event.getCause() != EntityDamageEvent.DamageCause.FALL) return;

        if (!ArmorManager.BOOTS_ID.equals(
                manager.getArmorType(player.getInventory().getBoots()))) return;

        event.setCancelled(true);
    }

    // -------------------------------------------------------------------------
    // Utilities
    // -------------------------------------------------------------------------

    private boolean isFullSet(Player player) {
        // Each slot's tag must match the ID for that slot. A helmet tag on a different slot does
        // not count.
        return ArmorManager.HELMET_ID.equals(
                manager.getArmorType(player.getInventory().getHelmet()))
            && ArmorManager.CHESTPLATE_ID.equals(
                manager.getArmorType(player.getInventory().getChestplate()))
            && ArmorManager.LEGGINGS_ID.equals(
                manager.getArmorType(player.getInventory().getLeggings()))
            && ArmorManager.BOOTS_ID.equals(
                manager.getArmorType(player.getInventory().getBoots()));
    }

    // -------------------------------------------------------------------------
    // Cleanup
    // -------------------------------------------------------------------------

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uid = event.getPlayer().getUniqueId();
        hitCounters.remove(uid);
        takenCounters.remove(uid);
        invisActive.remove(uid);
        // Goes through removeHealthBonus so the modifier is taken off and health is clamped,
        // rather than only dropping the UUID from the set.
        removeHealthBonus(event.getPlayer());
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;

        // The deferred check runs after the click has changed the inventory, so it sees the helmet
        // slot as it ends up. Only removal happens here; equipping still waits for the next
        // tickEffects run.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!player.isOnline()) return;
                if (!ArmorManager.HELMET_ID.equals(
                        manager.getArmorType(player.getInventory().getHelmet()))) {
                    removeHealthBonus(player);
                }
            }
        }.runTaskLater(plugin, 1L);
    }
}
