package com.studio.entertainment.playtubepro.database;

/**
 * Builds raw SQL by string formatting; arguments are inserted unquoted, so callers must pass
 * ready-made SQL fragments.
 */
public class SqlQueries {
	
	/**
	 * Builds an SQL INNER JOIN statement
	 * @param table1 - from table name
	 * @param table2 - joined table
	 * @param table1JoinColumn - reference column in table1 for join
	 * @param table2JoinColumn - reference column in table2 for join
	 * @param table2ConditionColumn - table2 column to apply condition in where clause
	 * @param table2ConditionColumnValue - condition value for table2ConditionColumn
	 * @return SQL String
	 */
	public static String buildInnerJoinQuery(String table1, String table2, String table1JoinColumn, String table2JoinColumn,
			String table2ConditionColumn, String table2ConditionColumnValue) {
		
		// The condition value is placed verbatim after "=", which lets callers append clauses,
		// e.g. "3 ORDER BY t2.indexPlaylist DESC".
		String sql = String.format("select distinct * from %s t1 inner join %s t2 on t1.%s = t2.%s where t2.%s = %s",
				table1,
				table2,
				table1JoinColumn,
				table2JoinColumn,
				table2ConditionColumn,
				table2ConditionColumnValue);
		
		return sql;
	}
	
	public static String buildLeftJoinQuery(String table1, String table2, String table1JoinColumn, String table2JoinColumn) {		
		// Left join keeps every table1 row; table2 columns are null where no row matches, and a
		// row repeats once per match.
		String sql = String.format("select distinct * from %s t1 left join %s t2 on t1.%s = t2.%s",
				table1,
				table2,
				table1JoinColumn,
				table2JoinColumn);
		
		return sql;		
	}
}
