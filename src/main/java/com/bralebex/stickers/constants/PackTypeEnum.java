/*
 * Sticker pack categories; each value selects one tab and one API request.
 */
package com.bralebex.stickers.constants;

public enum PackTypeEnum {
    NEW,
    ANIMATED,
    LA_LIGA_21_22,
    LA_LIGA_22_23,
    EUROPA_LEAGUE_21_22,
    EUROPA_LEAGUE_22_23,
    CHAMPIONS_LEAGUE_22_23,
    OTHERS,
    CLUB,
    PLAYERS
}
