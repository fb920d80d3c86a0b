package com.mc.jira.rest.worklog;

import com.atlassian.core.util.InvalidDurationException;
import com.atlassian.jira.bc.JiraServiceContextImpl;
import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.bc.issue.worklog.WorklogService;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.worklog.Worklog;
import com.atlassian.jira.jql.builder.JqlClauseBuilder;
import com.atlassian.jira.jql.builder.JqlQueryBuilder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.PermissionManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.JiraDurationUtils;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.jira.web.FieldVisibilityManager;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.mc.jira.condition.IsWorklogEditableCondition;
import com.mc.jira.rest.worklog.tools.LTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

/**
 * Every endpoint works for the logged-in user. projectOrFilterId takes the form "project-<id>" or
 * "filter-<id>".
 */
@Path("/WorklogRest")
@Produces("application/json")
public class WorklogRest {

    
    private static final String PROJECT_OR_FILTER_ID = "projectOrFilterId";
    private static final String PROJECT_PREFIX = "project-";
    private static final String FILTER_PREFIX = "filter-";
    
    private final JiraAuthenticationContext authenticationContext;
    private final IssueManager issueManager;    
    private final PermissionManager permissionManager;
    private final PluginLicenseManager licenceManager;
    private final FieldVisibilityManager fieldVisibilityManager;
    
    private final SearchService searchService;
    private final WorklogService worklogService;
    
    private final JiraDurationUtils jiraDurationUtils;
    
    
    
    public WorklogRest(JiraAuthenticationContext authenticationContext, SearchService searchService, WorklogService worklogService, PermissionManager permissionManager, FieldVisibilityManager fieldVisibilityManager, PluginLicenseManager licenceManager) {
        this.authenticationContext = authenticationContext;
        this.issueManager = ComponentAccessor.getIssueManager();
        this.searchService = searchService;
        this.worklogService = worklogService;
        this.jiraDurationUtils = ComponentAccessor.getJiraDurationUtils();
        this.permissionManager = permissionManager;
        this.fieldVisibilityManager = fieldVisibilityManager;
        this.licenceManager = licenceManager;
        
    }

    /**
     * Permet de retourner la liste des tickets
     * @param projectOrFilterId identifiant du projet ou du filtre concerné
     * @param timePeriod période (à partir de aujourd'hui -n jours)
     * @return Une liste de ticket
     */
    private List<Issue> getIssueListFromQuery(final String projectOrFilterId, int timePeriod) {
        //Construction de la requète
        final JqlClauseBuilder jqlClauseBuilder = JqlQueryBuilder.newBuilder().where().defaultAnd();
        
        //Période de recherche
        if(timePeriod > 0) {
            // For example, 7 gives "updated >= -7d". Zero or a negative value adds no date clause.
            jqlClauseBuilder.updated().gtEq("-" + timePeriod + "d");
        }
        
        //Recherche des tickets appartenant à un certain projet ou filtre
        if(projectOrFilterId.startsWith(PROJECT_PREFIX)) {
            // "project-10000" restricts to project id 10000. A suffix that is not a number throws
            // NumberFormatException.
            jqlClauseBuilder.project(Long.valueOf(projectOrFilterId.substring(PROJECT_PREFIX.length())));
        } else if (projectOrFilterId.startsWith(FILTER_PREFIX)) {
            // With neither prefix, no project or filter clause is added. A null id throws at
            // startsWith, so callers must pass one.
            jqlClauseBuilder.savedFilter(projectOrFilterId.substring(FILTER_PREFIX.length()));
        }
        
        //Construction de la requète
        Query query = jqlClauseBuilder.buildQuery();
        
        
        SearchResults results;
        try {
            // The unlimited pager returns every match in one page. SearchException is rethrown
            // unchecked.
            results = this.searchService.search(this.authenticationContext.getLoggedInUser(), query, PagerFilter.getUnlimitedFilter());
        } catch (SearchException e) {
            throw new RuntimeException(e);
        }
        return results.getIssues();
    }
    
    /**
     * Permet de retourner les temps passés par ticket sur une période donnée (n jours)
     * pour une liste de ticket
     * @param projectOrFilterId identifiant du projet ou du filtre concerné
     * @param timePeriod période
     * @return un dictionnaire avec key=issue, value=(date, temps passé)
     */
    private Tuple getTimeSpentForCurrentUser(final String projectOrFilterId, int timePeriod) {
        
        Tuple resultat = new Tuple();
        List<Issue> issues = getIssueListFromQuery(projectOrFilterId, timePeriod);
        
        ApplicationUser currentUser = this.authenticationContext.getLoggedInUser();
        final JiraServiceContextImpl context = new JiraServiceContextImpl(currentUser);

        //Récupération des temps par tickets
        for(Issue issue : issues) {           
            List<Worklog> worklogs = this.worklogService.getByIssueVisibleToUser(context, issue);
            
            for(Worklog worklog : worklogs) {
                // Only worklogs written by the current user count, even though others may be
                // visible.
                if (worklog.getAuthorKey().equals(currentUser.getKey())) {
                    // Worklogs on the same issue and day add up. Two entries of 3600 and 1800
                    // seconds become 5400.
                    resultat.setTimeSpent(issue.getId(), DateUtils.formatToFrenchDate(worklog.getStartDate()), worklog.getTimeSpent());
                }       
            }      
        }
        
        return resultat;
    }
    
    /**
     * Permet de récupérer la liste des tickets sur lesquelles l'utilisateur à des droits
     * @param projectOrFilterId identifiant du projet ou du filtre concerné
     * @return une liste d'ID de tickets
     */
    @GET
    @Path("/permissionOnIssues")
    public Response getListOfIssuesWorkable(@QueryParam(PROJECT_OR_FILTER_ID) final String projectOrFilterId) {
        // Period 0 means no date clause, so all issues of the project or filter are checked.
        List<Issue> issues = getIssueListFromQuery(projectOrFilterId, 0);
        ApplicationUser currentUser = this.authenticationContext.getLoggedInUser();
        final JiraServiceContextImpl context = new JiraServiceContextImpl(currentUser);
        
        //Construction de la chaine sortie et vérification des droits

        StringBuilder permission = new StringBuilder("[");
        IsWorklogEditableCondition editableCondition = new IsWorklogEditableCondition(this.issueManager);
        
        String licenceWarning = LTool.getViewLicenseWarning(this.licenceManager);
        
        if(licenceWarning == "") {
            for (Issue issue : issues){           

                // The condition's shouldDisplay never reads its helper, so null is passed here.
                // All four checks must pass for an issue to be listed.
                if(editableCondition.shouldDisplay(currentUser, issue, null)
                        && worklogService.hasPermissionToCreate(context, issue, true)
                        && issue.isEditable()
                        && !this.fieldVisibilityManager.isFieldHidden(issue.getProjectObject().getId(), "timetracking", issue.getIssueTypeId()))
                {
                    permission.append(issue.getId().toString());
                    permission.append(",");
                }       

            }
        } else {
            // In this branch the output is [-1] and never holds issue ids.
            permission.append("-1");
        }
        
        //Clôture de la chaine
        permission.append("]");

        // Drops the trailing comma, so "[12,13,]" becomes "[12,13]". An empty "[]" is left
        // unchanged.
        return Response.ok(permission.toString().replace(",]", "]")).build();
    }
    
    /**
     * Permet de retourner les temps passés par ticket sur une période donnée (n jours)
     * pour une liste de ticket
     * @param projectOrFilterId identifiant du projet ou du filtre concerné
     * @param timePeriod période (à partir d'aujourd'hui -n jours)
     * @return un dictionnaire avec key=issue, value=(date, temps passé)
     */
    @GET
    @Path("/timeSpentByPeriod")
    public Response getMCtimeSpentByPeriod(@QueryParam(PROJECT_OR_FILTER_ID) final String projectOrFilterId, @QueryParam("timePeriod") int timePeriod) {

        Tuple resultat = getTimeSpentForCurrentUser(projectOrFilterId, timePeriod);
        
        return Response.ok(resultat.toJSON()).build();
    }
    
    /**
     * Permet de récupérer les worklogs de l'utilisateur lors d'une date donnée pour un issue spécifique
     * @param issueId id du ticket concerné
     * @param date la date des worklogs recherchés
     * @return la liste des worklogs (id et commentaire) au format JSON
     */
    @GET
    @Path("/getWorklogsForIssueAndDate")
    public Response getWorklogsIdForIssueAndDate(@QueryParam("issueId")Long issueId, @QueryParam("date")String date) {
        final JiraServiceContextImpl context = new JiraServiceContextImpl(this.authenticationContext.getLoggedInUser());
        ApplicationUser currentUser = this.authenticationContext.getLoggedInUser();

        //Récupération des worklogs pour le ticket donné
        List<Worklog> worklogs = this.worklogService.getByIssueVisibleToUser(context, this.issueManager.getIssueObject(issueId));
        JSONObject filteredWorklogs = new JSONObject();
        ArrayList<String> filteredArray = new ArrayList<String>();
        
        try {
            //On vérifie pour chaque worklogs récupérés si c'est le bon auteur et la bonne date
            for(Worklog worklog : worklogs) {
                // The date parameter must be in the dd/MM/yyyy form built by formatToFrenchDate,
                // because matching is a plain string comparison.
                if (worklog.getAuthorKey().equals(currentUser.getKey()) && DateUtils.formatToFrenchDate(worklog.getStartDate()).equals(date)){
                    filteredWorklogs.put("worklogId", worklog.getId().toString());
                    filteredWorklogs.put("comment", worklog.getComment());
                    filteredArray.add(filteredWorklogs.toString());
                    // A fresh object for each match keeps one worklog per array entry.
                    filteredWorklogs = new JSONObject();
                }      
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.noContent().build();
        }
        // Each element is already JSON text, so the list's "[a, b]" rendering makes a JSON array.
        // No match gives "[]".
        return Response.ok(filteredArray.toString()).build();
    }
    
    /**
     * Retourne une période formatée selon les paramètres de JIRA
     * @param seconds le temps en seconde
     * @return JSON avec le résultat
     */
    @GET
    @Path("/formatTimeFromSeconds")
    public Response formatTimeFromSeconds(@QueryParam("seconds")long seconds) {
        
        // Formats with the user's locale, as Jira shows durations.
        String resultat = this.jiraDurationUtils.getShortFormattedDuration(seconds, this.authenticationContext.getLocale());

        try {
            return Response.ok(new JSONObject().put("result", resultat).toString()).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return Response.noContent().build();
    }
    
    /**
     * Retourne le nombre de seconde correspondant à la période données
     * @param time temps saisie par l'utilisateur
     * @return JSON
     */
    @GET
    @Path("/getSecondsFromTime")
    public Response getSecondsFromTime(@QueryParam("time")String time) {
        // Stays null only if parsing failed and the error body could not be built. Then the
        // response carries a null result.
        Long resultat = null;
        try {
            resultat = this.jiraDurationUtils.parseDuration(time, this.authenticationContext.getLocale());
        } catch (InvalidDurationException e1) {
            e1.printStackTrace();
            try {
                // An unparsable duration answers 412 with the parser's message instead of a
                // result.
                return Response.status(Response.Status.PRECONDITION_FAILED).entity(new JSONObject().put("message", e1.getMessage()).toString()).build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        try {
            return Response.ok(new JSONObject().put("result", resultat).toString()).build();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return Response.noContent().build();
    }
    
    
       
    /**
     * Permet de coupler des Id de ticket à des date et un temps par ticket
     *
     */
    private class Tuple {
        /**
         * Maps issue id to a map of dd/MM/yyyy date to seconds summed over that day.
         */
        private Map<Long, Map<String, Long>> customWork;
        
        
        public Tuple() {
            this.customWork = new HashMap<Long, Map<String, Long>>();
        }
        
        
        /**
         * Permet d'ajouter un temps de travail à un ticket id à une date
         * @param issueId id du ticket
         * @param workDate date de saisie du temps travaillé
         * @param timeSpent temps travaillé
         */
        public void setTimeSpent(Long issueId, String workDate, Long timeSpent) {
            Map<String, Long> dico = this.customWork.get(issueId);
            // Starts from 0 when the issue or the date has no time yet, so the first entry is
            // stored as given.
            long ts = 0;
            if(dico != null) {
                if(dico.containsKey(workDate)) {
                    ts = dico.get(workDate);
                }
                
                dico.remove(workDate);
            } else {
                dico = new HashMap<String, Long>();
            }
            
            dico.put(workDate, ts + timeSpent);
            // Putting the map back is what registers a newly created map for the issue.
            this.customWork.put(issueId, dico);
        }
        
        /**
         * Permet de retourner le résultat au format JSON
         * @return une chaine au format JSON
         */
        public String toJSON() {
            // Builds output like
            // {"issues":[{"IssueId":10001,"worklogs":[{"date":"dd/MM/yyyy","timeSpent":5400}]}]}.
            // The order of issues and dates follows HashMap iteration and is not fixed.
            Set s = this.customWork.entrySet();
            Iterator it = s.iterator();
            String line = "{\"issues\":[";
            while(it.hasNext()) {
                line = line + "{";
                Map.Entry m = (Map.Entry) it.next();
                line = line + "\"IssueId\":" + m.getKey();
                line = line + ",\"worklogs\":[";
                Map<String, Long> dico = (Map<String, Long>)m.getValue();
                
                Set d = dico.entrySet();
                Iterator it2 = d.iterator();
                while(it2.hasNext()) {
                    Map.Entry w = (Map.Entry) it2.next();
                    // Dates are written unescaped. This works because they contain only digits and
                    // slashes.
                    line = line + "{\"date\":\"" + w.getKey() + "\",\"timeSpent\":" + w.getValue() + "}";
                    // The comma goes only between entries, never after the last one.
                    if(it2.hasNext()) {
                        line = line + ",";
                    }
                }
                
                line = line + "]}";
                if(it.hasNext())
                    line = line + ",";
            }
            
            line = line + "]}";
            
            return line;
        }
        
        @Override
        public String toString() {
            // Gives a readable dump and is not used for the REST output.
            Set s = this.customWork.entrySet();
            Iterator it = s.iterator();
            String line = "";
            while(it.hasNext()) {
                Map.Entry m = (Map.Entry) it.next();
                line = line + "Issue : " + m.getKey();
                Map<String, Long> dico = (Map<String, Long>)m.getValue();
                
                Set d = dico.entrySet();
                Iterator it2 = d.iterator();
                while(it2.hasNext()) {
                    Map.Entry w = (Map.Entry) it2.next();
                    line = line + w.getKey() + " : " + w.getValue();
                }
                
                line = line + "\n";
            }
            
            return line;
        }
    }
}
