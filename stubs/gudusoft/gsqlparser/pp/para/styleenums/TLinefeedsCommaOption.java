// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls.
package gudusoft.gsqlparser.pp.para.styleenums;

/**
 * Where a list comma goes: LfBeforeComma starts the next line with it.
 */
public enum TLinefeedsCommaOption {
    LfBeforeComma
}
