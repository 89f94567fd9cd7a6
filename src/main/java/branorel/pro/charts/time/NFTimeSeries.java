/*
 * Holds an ordered list of NFTimeSet objects and converts it to and from CDL key/value parameters.
 * Reading goes through initializeFromHashtable, which rebuilds the list from the table given to
 * the constructor. Each key combines a prefix method with a 1-based set number. Writing goes
 * through getCDLVector, which first recomputes the two shared modified flags from the sets. It
 * then adds only the appearance, color table, axis map, data and active-label entries that those
 * flags, and each set's own modified state, call for. Subclasses can change the key names by
 * overriding the prefix methods.
 */
package branorel.pro.charts.time;

import java.util.Hashtable;
import java.util.Vector;

import branorel.pro.common.NFAxisMap;
import branorel.pro.common.NFBaseClass;
import branorel.pro.common.NFBaseSet;
import branorel.pro.common.NFColorTable;
import branorel.pro.common.NFSet;
import branorel.pro.common.NFVector;
import branorel.pro.util.NFProUtil;
import branorel.util.NFDebug;
import branorel.util.NFKeyValue;

public class NFTimeSeries extends NFVector 
{
        /**
         * Parameter table read by initializeFromHashtable; being transient, it is left out of
         * default Java serialization.
         */
        private transient Hashtable cdlTable = null;
        /**
         * Recomputed by updateModifiedFlags on every getCDLVector call. It is true when any set
         * reports a modified appearance, and it decides whether the DataSets and color table keys
         * are added.
         */
        boolean appearanceModified = false;
        boolean axisMapModified = false;
        
        public NFTimeSeries()
        {
                super();
        }

        /**
         * The table is stored before parsing because initializeFromHashtable reads it from the
         * field and does nothing when it is null.
         */
        public NFTimeSeries(Hashtable h)
        {
                super();
                cdlTable = h;
                initializeFromHashtable();
        }

        /**
         * These prefixes are joined with a set number, so the set at index 0 uses DataSet1,
         * ActiveLabels1 and TaskColorTable1, while DataSet plus s names the appearance list.
         */
        protected String getCDLSetPrefix()
        {
                return "DataSet";
        }

        protected String getCDLActiveLabelsPrefix()
        {
                return "ActiveLabels";
        }

        protected String getCDLAxisMapParam()
        {
                return "DataAxis";
        }

        protected String getCDLColorTablePrefix()
        {
                return "TaskColorTable";
        }

        /**
         * Joins the (legend,region) tuple of each non-null set with commas, in list order; two
         * sets give text like ("A"),("B"), which initializeFromHashtable later splits back into
         * tuples.
         */
        public String getCDLAppearance()
        {
                StringBuffer sb = new StringBuffer();

                for(int i = 0; i < size(); i++)
                {
                        NFTimeSet item = (NFTimeSet) elementAt(i);

                        if (item != null)
                        {
                                if(i>0)
                                        sb.append(",");
                                sb.append(item.getCDLAppearance());
                        }
                }
                return sb.toString();
        }

        /**
         * Gathers the axis map of each non-null set into a temporary NFVector and lets that vector
         * write the combined CDL, so the order follows the list.
         */
        public String getCDLAxisMap()
        {
                NFVector axisMaps = new NFVector();

                for(int i = 0; i < size(); i++)
                {
                        NFSet set = (NFTimeSet) elementAt(i);

                        if (set != null)
                        {
                                axisMaps.addElement(set.getAxisMap());
                        }
                }
                return axisMaps.getCDL();
        }

        /**
         * Returns an empty string when the slot is null. Any exception, such as an index outside
         * the list or a set without active labels, is logged and also yields an empty string.
         */
        public String getCDLActiveLabels(int i)
        {

                try
                {
                        NFBaseSet set = (NFTimeSet) elementAt(i);

                        if (set != null)
                        {
                                return set.getActiveLabels().getCDL();
                        }
                }
                catch(Exception e)
                {
                        NFDebug.exception("getActiveLabelCDL", e);
                }
                return "";
        }

        /**
         * Key suffix is 1-based, so set 0 is written under id+"1". A table is written only when it
         * has entries or carries a user data object; a null set has none.
         */
        protected void getCDLLineColorTable(String id, Vector vector)
        {
                for(int i = 0; i < size(); i++) 
                {
                        NFTimeSet set = (NFTimeSet) elementAt(i);
                        NFVector table = set == null ? null : set.getColorTable();

                        if (table == null) 
                        {
                                continue;
                        }
                        if (table.size() > 0 || NFProUtil.getDataObject(table) != null) 
                        {
                                table.getCDLKeyValues(id + (i + 1), vector);
                        }
                }
        }

        /**
         * updateModifiedFlags must run first, because the flags it sets decide which shared keys
         * are added. An exception inside one set is logged and the loop moves on to the next set.
         * An exception before the loop ends the build and returns what was collected so far.
         */
        public Vector getCDLVector()
        {
                Vector vector = new Vector();
                try
                {
                        updateModifiedFlags();
                        
                        if (appearanceModified)
                        {
                                // When the series carries a user data object, userObject2KeyValues
                                // writes it under DataSets; only when that returns false is the
                                // appearance string written there instead.
                                if(!branorel.pro.util.NFProUtil.userObject2KeyValues(
                                                NFProUtil.getDataObject(this),
                                                getCDLSetPrefix()+"s", vector)) 
                                {
                                        vector.addElement(new NFKeyValue(
                                                getCDLSetPrefix()+"s",
                                                getCDLAppearance()));
                                }
                                // Color tables go out with the appearance because setColorTable
                                // marks a set's appearance as modified.
                                getCDLLineColorTable(getCDLColorTablePrefix(), vector);
                        }
    
                        if (axisMapModified)
                        {
                                vector.addElement(new NFKeyValue(getCDLAxisMapParam(), getCDLAxisMap()));
                        }
                        
                        // Worked case: if set 0 has a user data object, userObject turns true, so
                        // a modified but empty set 1 without one is skipped. While no earlier set
                        // has an object, even an empty modified set is written.
                        boolean userObject = false;
                        for(int i = 0; i < size(); i++)
                        {
                                NFTimeSet set = (NFTimeSet) elementAt(i);
                                try {
                                    // keep track of whether any set so far has a user object
                                    if (NFProUtil.getDataObject(set) != null)
                                        userObject = true;

                                    // we want to put out a set if and only if,
                                    // it has a user object set or it contains data
                                    // or no data has been set to user objects
                                    if (set.getModified() && 
                                        (NFProUtil.getDataObject(set) != null || set.size() != 0 || !userObject)) {
                                        set.getCDLKeyValues(getCDLSetPrefix()+(i+1), vector);
                                    }

                                    // Active labels follow their own modified flag, so they are
                                    // written even when the set's data was skipped above.
                                    NFVector activeVector = set.getActiveLabels();
                                    if (activeVector != null && activeVector.getModified()) 
                                    {
                                            activeVector.getCDLKeyValues(getCDLActiveLabelsPrefix()+(i+1), vector);
                                    }
                                }
                                catch (Exception e)
                                {
                                        branorel.util.NFDebug.exception("getCDLVector: ", e);
                                }
                        }
                }
                catch(Exception e)
                {
                        branorel.util.NFDebug.exception("getCDLVector() ", e);
                }
    
                return vector;
        }
    
        /**
         * Nothing changes when the table or its DataSets entry is missing. A non-string DataSets
         * value is treated as a user data object and produces exactly one set from the index-1
         * keys. A string is split into tuples, giving one set per tuple.
         */
        protected void initializeFromHashtable()
        {
            if (cdlTable == null) {
                return;
            }
            Object sets = cdlTable.get(getCDLSetPrefix()+"s");
            if (sets == null) {
                    return;
            }
        
            String axisList = (String) cdlTable.get(getCDLAxisMapParam());
            String axisStrings[] = null;
            if (axisList != null) 
            {
                    axisStrings = NFProUtil.getTupleArray(axisList);
            }
        
            // Empties the list so the table's contents replace the current sets rather than adding
            // to them.
            setSize(0);
            if (!(sets instanceof String)) 
            {
                    // must be a user object
                    NFProUtil.setDataObject(this,sets);
                    NFTimeSet set = new NFTimeSet();
                    Object data = cdlTable.get(getCDLSetPrefix()+"1");
                    if (data != null) 
                    {
                            set.setCDL(data, null);
                    }

                    data = cdlTable.get(getCDLActiveLabelsPrefix()+"1");
                    if (data != null)
                    {
                            NFVector vector = new NFVector();
                            vector.setCDL(data, 
                                          branorel.pro.common.NFActiveLabel.class);
                            set.setActiveLabels(vector);
                    }
                    addElement(set);
                    return;
            }
        
            String appearanceList = (String) sets;
            String appearance[] = NFProUtil.getTupleArray(appearanceList);

            for(int i = 0; i < appearance.length; i++)
            {
                // A tuple whose parsing throws is logged and its set is kept with what was read,
                // so later sets keep their index; the loop carries on.
                NFTimeSet set = new NFTimeSet();
                try
                {
        
                        set.setCDLAppearance(appearance[i]);
        
                        Object data = cdlTable.get(getCDLSetPrefix()+(i+1));
                        if (data != null)
                        {
                                set.setCDL(data, null);
                        }
        
                        data = cdlTable.get(getCDLActiveLabelsPrefix()+(i+1));
                        if (data != null)
                        {
                                NFVector vector = new NFVector();
                                vector.setCDL(data, 
                                              branorel.pro.common.NFActiveLabel.class);
                                set.setActiveLabels(vector);
                        }
        
                        // Axis tuples are matched to sets by position; sets past the end of the
                        // axis list get no axis map here.
                        if (axisStrings != null && i < axisStrings.length) {
                                NFAxisMap map = new NFAxisMap();
                                map.setCDL(axisStrings[i]);
        
                                set.setAxisMap(map);
                        }
        
                        // The color table for this index is attached through setColorTable, which
                        // also marks the set's appearance as modified.
                        data = cdlTable.get(getCDLColorTablePrefix() + (i+1));
                        NFColorTable table = new NFColorTable();
                        table.setCDL(data, 
                            java.awt.Color.class);
                        set.setColorTable(table);
        
                        addElement(set);
                }
                catch(Exception e)
                {
                        branorel.util.NFDebug.exception("initializeFromHashtable", e);
                        addElement(set);
                }
            }
        }
        
        /**
         * Both flags are cleared first, so each ends up true only if some non-null set still
         * reports that change on this call.
         */
        private void updateModifiedFlags()
        {
            appearanceModified = false;
            axisMapModified = false;
            
            for(int i=0;i<size();++i)
            {
                NFTimeSet set = (NFTimeSet) elementAt(i);
                if (set != null)
                {
                    if (set.getModifiedAppearance())
                    {
                        appearanceModified = true;
                    }
        
                    NFBaseClass axisMap = set.getAxisMap();
        
                    if (axisMap != null && axisMap.getModified())
                    {
                        axisMapModified = true;
                    }
                }
            }
        }
}
