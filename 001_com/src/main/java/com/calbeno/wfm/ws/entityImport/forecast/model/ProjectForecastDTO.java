/*
 * Project variant of the import forecast. Besides the inherited key and description, it carries a
 * list of project work tasks, which JAXB maps as projectWorkTaskDTOs. The list is stored as given
 * and may be null.
 */
package com.calbeno.wfm.ws.entityImport.forecast.model;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ProjectForecastDTO", propOrder = { "projectWorkTaskDTOs" })
public class ProjectForecastDTO extends AbstractForecastDTO
  {
    protected List<ProjectWorkTaskDTO> m_projectWorkTaskDTOs;

    public List<ProjectWorkTaskDTO> getProjectWorkTaskDTOs()
      {
        return this.m_projectWorkTaskDTOs;
      }

    public void setProjectWorkTaskDTOs(List<ProjectWorkTaskDTO> projectWorkTaskDTOs)
      {
        this.m_projectWorkTaskDTOs = projectWorkTaskDTOs;
      }
  }
