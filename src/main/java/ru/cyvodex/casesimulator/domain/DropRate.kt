package ru.cyvodex.casesimulator.domain

/**
 * Rarity tiers, common first. Each rate is the tier's share of 10,000 rolls; the shares add up to
 * 10,000. The names are the strings stored in Item.skinDropRate.
 */
enum class DropRate(val rate: Int) {
    MIL_SPEC(7992),
    RESTRICTED(1598),
    CLASSIFIED(320),
    COVERT(64),
    EXCEEDINGLY_RARE(26)
}
