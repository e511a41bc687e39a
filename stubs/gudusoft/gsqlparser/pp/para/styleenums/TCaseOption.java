// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls.
package gudusoft.gsqlparser.pp.para.styleenums;

public enum TCaseOption {
    CoUppercase, CoNoChange
}
