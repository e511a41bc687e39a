// Stand-in for part of a commercial SQL parser that no registry serves: only what Sui calls.
package gudusoft.gsqlparser;

/**
 * The SQL dialect a parser reads.
 */
public enum EDbVendor {
    dbvdb2
}
