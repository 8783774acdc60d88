/*
 * Describes the columns of the REQUIREDTIMESERIES table to the FieldInfo layer: an ID, a parent
 * SPQueueID, a date, four audit columns and 96 FTE value columns. The nested enum sets the column
 * order. Each constant's position becomes its index, and the class-level array holds the
 * constants' FieldInfoEntry objects in that same order, so fieldInfoEntries[c.getIndex()] is c's
 * own entry. The ID and parent-ID index getters read their indices from the enum, so they follow
 * any reordering of the constants without further edits.
 */
package com.calbeno.ejb.bbm.fterequirements.model;

import com.obritix.ejb.bbm.vo.FieldInfo;
import com.obritix.ejb.bbm.vo.FieldInfoEntry;

public class RequiredTimeSeriesFieldInfo extends FieldInfo {
    private static final long serialVersionUID = 1L;
    /**
     * Built once when the class is initialized and shared by every instance. Its length is the
     * enum's constant count, 103: seven fixed columns plus FTE1 to FTE96.
     */
    private static final FieldInfoEntry[] fieldInfoEntries;
    
    static {
        int ctr = 0;
        // Calling values() here forces the enum to initialize first, so its own static block has
        // assigned every index before this array is filled.
        fieldInfoEntries = new FieldInfoEntry[RequiredTimeSeriesColumn.values().length];
        // Fills the array in declaration order, the same order the enum's static block uses to
        // number the constants, so array position and getIndex() stay equal for every column.
        for (RequiredTimeSeriesColumn c : RequiredTimeSeriesColumn.values())
            fieldInfoEntries[ctr++] = c.getFieldInfoEntry(); 
    }
    
    /**
     * Declaration order matters. It fixes both each column's index and its slot in
     * fieldInfoEntries, so inserting, removing or moving a constant shifts every later index. For
     * example, FTE1 is at index 7 and FTE96 at index 102, and adding a column before FTE1 would
     * move all 96 of them up by one.
     */
    public enum RequiredTimeSeriesColumn {
        ID                          (new FieldInfoEntry("ID",          13)),
        SPQueueID                   (new FieldInfoEntry("SPQUEUEID",   13)),
        Date                        (new FieldInfoEntry("DATETIME",    9)),
        Created                     (new FieldInfoEntry("CREATED",     9)),
        CreatedBy                   (new FieldInfoEntry("CREATEDBY",   6)),
        Modified                    (new FieldInfoEntry("MODIFIED",    9)),
        ModifiedBy                  (new FieldInfoEntry("MODIFIEDBY",  6)),
        /**
         * FTE1 to FTE96 make 96 columns, the same count as the 24 * 4 per-day values
         * FteRequirementsTimeSeriesUtil requires for each RequiredTimeSeries.
         */
        FTE1                        (new FieldInfoEntry("FTE1",        4)),
        FTE2                        (new FieldInfoEntry("FTE2",        4)),
        FTE3                        (new FieldInfoEntry("FTE3",        4)),
        FTE4                        (new FieldInfoEntry("FTE4",        4)),
        FTE5                        (new FieldInfoEntry("FTE5",        4)),
        FTE6                        (new FieldInfoEntry("FTE6",        4)),
        FTE7                        (new FieldInfoEntry("FTE7",        4)),
        FTE8                        (new FieldInfoEntry("FTE8",        4)),
        FTE9                        (new FieldInfoEntry("FTE9",        4)),
        FTE10                       (new FieldInfoEntry("FTE10",       4)),
        FTE11                       (new FieldInfoEntry("FTE11",       4)),
        FTE12                       (new FieldInfoEntry("FTE12",       4)),
        FTE13                       (new FieldInfoEntry("FTE13",       4)),
        FTE14                       (new FieldInfoEntry("FTE14",       4)),
        FTE15                       (new FieldInfoEntry("FTE15",       4)),
        FTE16                       (new FieldInfoEntry("FTE16",       4)),
        FTE17                       (new FieldInfoEntry("FTE17",       4)),
        FTE18                       (new FieldInfoEntry("FTE18",       4)),
        FTE19                       (new FieldInfoEntry("FTE19",       4)),
        FTE20                       (new FieldInfoEntry("FTE20",       4)),
        FTE21                       (new FieldInfoEntry("FTE21",       4)),
        FTE22                       (new FieldInfoEntry("FTE22",       4)),
        FTE23                       (new FieldInfoEntry("FTE23",       4)),
        FTE24                       (new FieldInfoEntry("FTE24",       4)),
        FTE25                       (new FieldInfoEntry("FTE25",       4)),
        FTE26                       (new FieldInfoEntry("FTE26",       4)),
        FTE27                       (new FieldInfoEntry("FTE27",       4)),
        FTE28                       (new FieldInfoEntry("FTE28",       4)),
        FTE29                       (new FieldInfoEntry("FTE29",       4)),
        FTE30                       (new FieldInfoEntry("FTE30",       4)),
        FTE31                       (new FieldInfoEntry("FTE31",       4)),
        FTE32                       (new FieldInfoEntry("FTE32",       4)),
        FTE33                       (new FieldInfoEntry("FTE33",       4)),
        FTE34                       (new FieldInfoEntry("FTE34",       4)),
        FTE35                       (new FieldInfoEntry("FTE35",       4)),
        FTE36                       (new FieldInfoEntry("FTE36",       4)),
        FTE37                       (new FieldInfoEntry("FTE37",       4)),
        FTE38                       (new FieldInfoEntry("FTE38",       4)),
        FTE39                       (new FieldInfoEntry("FTE39",       4)),
        FTE40                       (new FieldInfoEntry("FTE40",       4)),
        FTE41                       (new FieldInfoEntry("FTE41",       4)),
        FTE42                       (new FieldInfoEntry("FTE42",       4)),
        FTE43                       (new FieldInfoEntry("FTE43",       4)),
        FTE44                       (new FieldInfoEntry("FTE44",       4)),
        FTE45                       (new FieldInfoEntry("FTE45",       4)),
        FTE46                       (new FieldInfoEntry("FTE46",       4)),
        FTE47                       (new FieldInfoEntry("FTE47",       4)),
        FTE48                       (new FieldInfoEntry("FTE48",       4)),
        FTE49                       (new FieldInfoEntry("FTE49",       4)),
        FTE50                       (new FieldInfoEntry("FTE50",       4)),
        FTE51                       (new FieldInfoEntry("FTE51",       4)),
        FTE52                       (new FieldInfoEntry("FTE52",       4)),
        FTE53                       (new FieldInfoEntry("FTE53",       4)),
        FTE54                       (new FieldInfoEntry("FTE54",       4)),
        FTE55                       (new FieldInfoEntry("FTE55",       4)),
        FTE56                       (new FieldInfoEntry("FTE56",       4)),
        FTE57                       (new FieldInfoEntry("FTE57",       4)),
        FTE58                       (new FieldInfoEntry("FTE58",       4)),
        FTE59                       (new FieldInfoEntry("FTE59",       4)),
        FTE60                       (new FieldInfoEntry("FTE60",       4)),
        FTE61                       (new FieldInfoEntry("FTE61",       4)),
        FTE62                       (new FieldInfoEntry("FTE62",       4)),
        FTE63                       (new FieldInfoEntry("FTE63",       4)),
        FTE64                       (new FieldInfoEntry("FTE64",       4)),
        FTE65                       (new FieldInfoEntry("FTE65",       4)),
        FTE66                       (new FieldInfoEntry("FTE66",       4)),
        FTE67                       (new FieldInfoEntry("FTE67",       4)),
        FTE68                       (new FieldInfoEntry("FTE68",       4)),
        FTE69                       (new FieldInfoEntry("FTE69",       4)),
        FTE70                       (new FieldInfoEntry("FTE70",       4)),
        FTE71                       (new FieldInfoEntry("FTE71",       4)),
        FTE72                       (new FieldInfoEntry("FTE72",       4)),
        FTE73                       (new FieldInfoEntry("FTE73",       4)),
        FTE74                       (new FieldInfoEntry("FTE74",       4)),
        FTE75                       (new FieldInfoEntry("FTE75",       4)),
        FTE76                       (new FieldInfoEntry("FTE76",       4)),
        FTE77                       (new FieldInfoEntry("FTE77",       4)),
        FTE78                       (new FieldInfoEntry("FTE78",       4)),
        FTE79                       (new FieldInfoEntry("FTE79",       4)),
        FTE80                       (new FieldInfoEntry("FTE80",       4)),
        FTE81                       (new FieldInfoEntry("FTE81",       4)),
        FTE82                       (new FieldInfoEntry("FTE82",       4)),
        FTE83                       (new FieldInfoEntry("FTE83",       4)),
        FTE84                       (new FieldInfoEntry("FTE84",       4)),
        FTE85                       (new FieldInfoEntry("FTE85",       4)),
        FTE86                       (new FieldInfoEntry("FTE86",       4)),
        FTE87                       (new FieldInfoEntry("FTE87",       4)),
        FTE88                       (new FieldInfoEntry("FTE88",       4)),
        FTE89                       (new FieldInfoEntry("FTE89",       4)),
        FTE90                       (new FieldInfoEntry("FTE90",       4)),
        FTE91                       (new FieldInfoEntry("FTE91",       4)),
        FTE92                       (new FieldInfoEntry("FTE92",       4)),
        FTE93                       (new FieldInfoEntry("FTE93",       4)),
        FTE94                       (new FieldInfoEntry("FTE94",       4)),
        FTE95                       (new FieldInfoEntry("FTE95",       4)),
        FTE96                       (new FieldInfoEntry("FTE96",       4));
    
        /**
         * The constructor leaves this at its default 0, and it is assigned only in the static
         * block below, which runs after all constants exist. Once the enum is initialized, it
         * equals the constant's ordinal().
         */
        private int index;
        private FieldInfoEntry fie;
        
        /**
         * Stores the entry only. The index is filled in later by the static block, which numbers
         * the constants by walking values() once.
         */
        RequiredTimeSeriesColumn(FieldInfoEntry fie) {
            this.fie = fie;
        }
        
        /**
         * Returns the object passed to the constructor. The outer class's static array holds these
         * same objects.
         */
        public FieldInfoEntry getFieldInfoEntry() { return fie; }
        public int getIndex() { return index; }
        
        static {
            // Walks values() in declaration order, so ID gets 0, SPQueueID 1, Date 2, and so on,
            // up to FTE96 at 102.
            int ctr = 0;
            for (RequiredTimeSeriesColumn fie : RequiredTimeSeriesColumn.values())
                fie.index = ctr++;
        }
    }

    /**
     * Returns the same static array on every call rather than a copy. Its entries are ordered by
     * column index.
     */
    public FieldInfoEntry[] getFieldInfo() {
        return fieldInfoEntries;
    }

     /**
      * Resolves to 0, the ID constant's position in the enum.
      */
     public int getIDFieldIndex() {
        return RequiredTimeSeriesColumn.ID.getIndex();
    }

    /**
     * Fixed name of the table whose columns the entries above describe.
     */
    public String getTableName() {
        return "REQUIREDTIMESERIES";
    }

    /**
     * Resolves to 1. The column reported as the parent ID is SPQueueID.
     */
    public int getParentIDFieldIndex() {
        return RequiredTimeSeriesColumn.SPQueueID.getIndex();
    }

}
