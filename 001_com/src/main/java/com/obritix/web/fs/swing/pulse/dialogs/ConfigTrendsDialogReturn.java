/*
 * Carries a trends dialog's outcome: the no-argument form means canceled with no config, the other
 * means saved with that TrendingConfig.
 */
package com.obritix.web.fs.swing.pulse.dialogs;

import com.obritix.ejb.bbm.pulse.model.TrendingConfig;
import com.obritix.web.core.swing.commands.CommandDialogReturn;

public class ConfigTrendsDialogReturn implements CommandDialogReturn {
    
    private boolean m_wasCanceled;

    private TrendingConfig m_config;
    
    public ConfigTrendsDialogReturn() {
        m_wasCanceled = true;        
    }

    public ConfigTrendsDialogReturn(TrendingConfig config) {
        m_wasCanceled = false;
        m_config = config;
    }
    
    public boolean wasCanceled() {
        return m_wasCanceled;
    }

    /**
     * Null when the dialog was canceled.
     */
    public TrendingConfig getTrendingConfig() {
    	return m_config;
    }
}
