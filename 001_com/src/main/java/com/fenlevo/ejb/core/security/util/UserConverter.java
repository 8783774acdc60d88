/*
 * Builds a client-side UserRemote that carries a user's scope trees, roles and privileges. It does
 * this in one of two ways: convertUser reads the live scope, role and privilege managers directly,
 * while getUserInXML writes the same data into a "User" XML document that getUserFromXML parses
 * back. The private builder methods each produce one subtree (user detail, one scope type, all
 * privileges, all roles) from the manager facades. Writer and reader rely on a shared layout: the
 * ID text is the first child of each entity's ID element, its attributes follow as child elements,
 * and scope, privilege and role data sit under GlobalVersion. An element name or nesting must be
 * changed on both sides together.
 */
package com.fenlevo.ejb.core.security.util;

import com.obritix.common.datatypes.ID;
import com.obritix.common.datatypes.ScopeID;
import com.obritix.common.datatypes.ScopeableVO;
import com.obritix.common.util.NumberFactory;
import com.obritix.common.xml.XmlHelper;
import com.fenlevo.common.document.DocumentConverter;
import com.fenlevo.ejb.core.security.PrivilegeManagerRegistryFacade;
import com.fenlevo.ejb.core.security.RoleManagerFacade;
import com.fenlevo.ejb.core.security.ScopeManager;
import com.fenlevo.ejb.core.security.ScopeManagerRegistryFacade;
import com.fenlevo.ejb.core.security.model.AccessRight;
import com.fenlevo.ejb.core.security.model.GenericVO;
import com.fenlevo.ejb.core.security.model.Privilege;
import com.fenlevo.ejb.core.security.model.Role;
import com.fenlevo.ejb.core.security.model.RolePrivilege;
import com.fenlevo.ejb.core.security.model.RoleScopedPrivilege;
import com.fenlevo.ejb.core.security.model.RoleSecureFieldPrivilege;
import com.fenlevo.ejb.core.security.model.SuperUserRemote;
import com.fenlevo.ejb.core.security.model.User;
import com.fenlevo.ejb.core.security.model.UserRemote;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Utility class that converts objects into UserRemote
 *
 */
public class UserConverter extends DocumentConverter {

	/**
	 * Uses User object and scope information provided construct UserRemote 
	 * and attach a Map of all privileges
	 *
	 * @param	user		object to be converted
	 * @return				converted object
	 */
	public static UserRemote convertUser(User user, short[] scopes) throws Exception {
		// Delegates with isWhatIf false, so scope trees come from the registry returned by
		// getFacade(false).
		return convertUser(user, scopes, false);
	}
	
	/**
	 * Uses User object and scope information provided construct UserRemote 
	 * and attach a Map of all privileges
	 *
	 * @param	user		object to be converted
	 * @param	scopes		list of available scope types
	 * @param	isWhatIf 	indicates if this is a what-if setup
	 * @return				converted object
	 * @throws	Exception
	 */
	public static UserRemote convertUser(User user, short[] scopes, boolean isWhatIf) throws Exception {
		UserRemote userRemote = null;
		// Super users get a SuperUserRemote that holds every secure field key known to the role
		// manager, with no access rights. Other users get a UserRemote whose access rights are
		// placed in a new HashSet, separate from the collection the User returned.
		if (user.isSuperUser()) {
			userRemote = new SuperUserRemote(user.getUserName(), user.getVersion());
			
			// Get a collection of all secure field keys from role manager to 
			// pass them to setSecureFields(...) 
			Collection<Integer> fieldCol = RoleManagerFacade.getFacade().getAllFieldKeys();
			// The array is sized to the collection and filled in iteration order, so each slot is
			// written exactly once; an empty collection gives a zero-length array.
			int [] FieldKeys = new int [fieldCol.size()];
			int i = 0;
			Iterator<Integer> it = fieldCol.iterator();
			while(it.hasNext()) {
				Integer field = it.next();
				FieldKeys[i++] = field;
			}
			// set all possible secure fields in user remote object
			((SuperUserRemote)userRemote).setSecureFields (FieldKeys);
		}
		else {
			userRemote = new UserRemote (user.getID(), user.getEmployeeID(), user.getUserName(), (short)0, user.getUserVersion(), user.getVersion(), new HashSet(user.getAccessRights()), null);
		}

		// Create and load scopeMap
		// These are the scope objects that will be associated with the user
		HashMap<ScopeID,ScopeableVO> scopeVOMap = new HashMap<ScopeID,ScopeableVO>();
		// Root IDs are added only for managers that report a super root, so the list can be
		// shorter than the number of managers consulted.
		Collection<ScopeID> scopeRootCol = new ArrayList<ScopeID>();
		
		// Load Role Map
		Collection<Role> roleCol = RoleManagerFacade.getFacade().getRoles();
		
		// if scopes are not limited, attach all scopes from all managers to user
		if (scopes == null) {
			// Both this branch and the limited branch below read the scope manager registry
			// selected by isWhatIf.
			Collection<ScopeManager> scopeMgrCol = ScopeManagerRegistryFacade.getFacade(isWhatIf).getRegisteredScopeManagers();
			// Every registered manager contributes its full tree, and each ScopeableVO is wrapped
			// in a GenericVO before it is stored.
			Iterator<ScopeManager> it = scopeMgrCol.iterator();
			while (it.hasNext()) {
				ScopeManager manager = it.next();				
				ScopeID rootID = manager.getSuperRootScopeID();
				if (rootID != null) {
					scopeRootCol.add(rootID);
				}
				Collection<ScopeableVO> voCol = manager.getFullScopeTree();
				if ((voCol != null) && !voCol.isEmpty()) {
					Iterator<ScopeableVO> voIt = voCol.iterator();
					while (voIt.hasNext()) {
						ScopeableVO vo = voIt.next();
						if (vo.getScopeID() != null) { // skip scope objects without a ScopeID
							// A later VO with an equal ScopeID replaces an earlier one, so the map
							// keeps one entry per ScopeID across all managers.
							scopeVOMap.put(vo.getScopeID(), new GenericVO(vo));
						}
					}
				}
			}
		}
		else {
			// attach limited scope object trees to user that match with these types
			for (int i = 0; i < scopes.length; i++) {
				// Scope types without a registered manager are skipped, so scopes {1, 7} with only
				// type 1 registered attach just type 1's tree and root.
				ScopeManager manager = ScopeManagerRegistryFacade.getFacade(isWhatIf).getScopeManager(scopes[i]);
				if (manager != null) {
					ScopeID rootID = manager.getSuperRootScopeID();
					if (rootID != null) {
						scopeRootCol.add(rootID);
					}
					Collection<ScopeableVO> voCol = manager.getFullScopeTree();
					if ((voCol != null) && !voCol.isEmpty()) {
						Iterator<ScopeableVO> voIt = voCol.iterator();
						while (voIt.hasNext()) {
							ScopeableVO vo = voIt.next();
							scopeVOMap.put(vo.getScopeID(), new GenericVO(vo));
						}
					}
				}
			}
		}
		// Attach scope information to user remote object
		userRemote.setScopeMap(scopeVOMap, scopeRootCol);
		
		// Roles are keyed by ID with capacity matching the role count; if two roles share an ID,
		// the later one wins.
		HashMap<ID,Role> roleMap = new HashMap<ID,Role>(roleCol.size());
		
		Iterator<Role> it = roleCol.iterator();
		while (it.hasNext()) {
			Role role = it.next();
			roleMap.put(role.getID(), role);
		}
		
		userRemote.setRoleMap(roleMap);
		
		// Load Privilege Map
		Collection privCol = PrivilegeManagerRegistryFacade.getFacade().getPrivileges();
		HashMap privMap = new HashMap(privCol.size());

		Iterator it1 = privCol.iterator();
		while (it1.hasNext()) {
			Privilege priv = (Privilege) it1.next();
			privMap.put(priv.getID(), priv);
		}
		userRemote.setPrivilegeMap(privMap);
		
		return userRemote;
	}	
	
	/**
	 * Returns UserRemote object from the xml provided
	 *
	 * @param xmlString		with All privileges and Global Version
	 * @param privMap		All privileges
	 * @return				created UserRemote object
	 * @throws Exception	generates exceptions of classes <code>ParserConfigurationException</code> or 
	 * 						<code>SAXException</code> or <code>IOException</code>
	 */
	public static UserRemote getUserFromXML(String xmlString, Map privMap) throws Exception {
		// A new DocumentBuilder is created on every call, so parsing holds no state between
		// conversions.
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// never resolve external entities
		docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		// Every lookup below starts at the document's first child, which is the User element that
		// getUserInXML creates. Parse errors propagate as the declared exceptions.
		Document doc = docBuilder.parse (new InputSource(new StringReader(xmlString)));
		
		//Load User
		Node userDetail = XmlHelper.selectSingleNode(doc.getFirstChild(), "UserDetail/ID");
		
		// These defaults survive when elements are missing: IDs and name stay null, versions stay
		// -1 and isSuper stays false.
		ID userID = null;
		ID empID = null;
		String userName = null;
		int userVersion = -1;
		boolean isSuper = false;
		
		Node verNode;
		int globalVer = -1;

		HashSet accRightSet = new HashSet();
		
		// Without UserDetail/ID, no user field or access right is read, and the result carries
		// null identifiers and an empty access right set.
		if (userDetail != null) {
			// The ID element's first child is the user ID text, because getUserXML appends that
			// text before adding UserName, isSuperUser and the other children.
			Node idNode = userDetail.getFirstChild();
			if (idNode != null) {
				userID = new ID(idNode.getNodeValue());
			}
			
			Node nameNode = XmlHelper.selectSingleNode(userDetail, "UserName");
			// UserName may be empty. EmployeeID, UserVersion and isSuperUser, when present, must
			// carry text, or getFirstChild returns null and a NullPointerException follows.
			if ((nameNode != null) && (nameNode.getFirstChild() != null)) {
				userName = nameNode.getFirstChild().getNodeValue();
			}
			
			Node empIDNode = XmlHelper.selectSingleNode(userDetail, "EmployeeID");
			if (empIDNode != null) {
				empID = new ID(empIDNode.getFirstChild().getNodeValue());
			}
			
			verNode = XmlHelper.selectSingleNode(userDetail, "UserVersion");
			if (verNode != null) {
				// Non-numeric text makes Integer.parseInt throw NumberFormatException, which
				// aborts the whole conversion.
				userVersion = Integer.parseInt(verNode.getFirstChild().getNodeValue());
			}
			Node superUserNode = XmlHelper.selectSingleNode(userDetail, "isSuperUser");
			if (superUserNode != null) {
				// Only the exact text "1" marks a super user; "0" or any other text leaves isSuper
				// false.
				isSuper = "1".equals(superUserNode.getFirstChild().getNodeValue());
			}
			
			//Create the Access Rights
			List accessRightList = XmlHelper.selectNodeList(doc.getFirstChild(), "UserDetail/AccessRight/ID");
			// The path starts from the root again. It matches the AccessRight element that
			// getUserXML places beside ID inside UserDetail, where each ID child is one right
			// holding RoleID and ScopeID children.
			for (int i=0; i < accessRightList.size(); i++)
			{
				Node arNode = (Node)accessRightList.get(i);
				ID arID = new ID(arNode.getFirstChild().getNodeValue());
				
				ID roleID = null;
				ScopeID scopeID = null;
				
				Node roleIDNode = XmlHelper.selectSingleNode(arNode, "RoleID");
				if (roleIDNode != null) {
					roleID = new ID(roleIDNode.getFirstChild().getNodeValue());
				}
	
				Node scopeIDNode = XmlHelper.selectSingleNode(arNode, "ScopeID");
				if (scopeIDNode != null) {
					// This ScopeID is built from the toUIString text alone, with no separate scope
					// type argument.
					scopeID = new ScopeID(scopeIDNode.getFirstChild().getNodeValue());
				}
				
				AccessRight ar = new AccessRight(arID, roleID, scopeID);
				// accRightSet is a HashSet, so rights equal under AccessRight.equals collapse into
				// one entry.
				accRightSet.add(ar);
			}
		}
		
		//Load Default Scope
		Node scopeIDNode = XmlHelper.selectSingleNode(doc.getFirstChild(), "ScopeID");
		ScopeID scopeID = null;
		if (scopeIDNode != null) {
			Node scopeNode = scopeIDNode.getFirstChild();
			if (scopeNode != null) {
				scopeID = new ScopeID(scopeNode.getNodeValue());
			}
		}
		
		//Load Version
		Node globalVerNode = XmlHelper.selectSingleNode(doc.getFirstChild(), "GlobalVersion");
		// Create and load scopeMap
		HashMap scopeVOMap = new HashMap();
		Collection scopeRootCol = new ArrayList();
	
		//Load Roles
		HashMap roleMap = new HashMap();
		
		// Everything below requires GlobalVersion. Without it, globalVer stays -1, the scope and
		// role maps stay empty, and privMap is set on the user exactly as passed, even when null.
		if (globalVerNode != null) {
			verNode = globalVerNode.getFirstChild();
			// GlobalVersion's first child is the version text, because the writer appends it
			// before any Scope, Privilege or Role child.
			globalVer = Integer.parseInt(verNode.getNodeValue());
			
			//Load Scope
			List scopeNodesList = XmlHelper.selectNodeList(globalVerNode, "Scope");
			for (int i = 0; i < scopeNodesList.size(); i++) {
				Node scopeTypeNode = (Node)scopeNodesList.get(i);
				
				// Each Scope element's leading text is its type number. It is parsed as a short
				// and attached to every VO ScopeID inside that element.
				short scopeType = Short.parseShort(scopeTypeNode.getFirstChild().getNodeValue());
				
				Node rootNode = XmlHelper.selectSingleNode(scopeTypeNode, "RootID");
				if ((rootNode != null) && (rootNode.getFirstChild() != null)) {
					scopeRootCol.add(new ScopeID(rootNode.getFirstChild().getNodeValue()));
				}
				
				List scopeSubNodesList = XmlHelper.selectNodeList(scopeTypeNode, "ID");
				
				for (int j = 0; j < scopeSubNodesList.size(); j++) {
					Node scopeVONode = (Node)scopeSubNodesList.get(j);
					
					// For example, Scope text 3 with a child ID 42 gives ScopeID("42", 3), which
					// keys a GenericVO holding type 3, the VO's ID, parent, name and icon.
					ScopeID scopeVOID = new ScopeID(scopeVONode.getFirstChild().getNodeValue(), scopeType);
					String voName = null;
					String voIcon = null;
					ID parentID = null;
					
					Node scopeVONameNode = XmlHelper.selectSingleNode(scopeVONode, "Name");
					if (scopeVONameNode != null) {
						voName = scopeVONameNode.getFirstChild().getNodeValue();
					}
					
					Node scopeVOIconNode = XmlHelper.selectSingleNode(scopeVONode, "Icon");
					// Only Icon is allowed to be empty. Name and ParentID, when present, must
					// carry text.
					if ((scopeVOIconNode != null)&&(scopeVOIconNode.getFirstChild()!=null)) {
						voIcon = scopeVOIconNode.getFirstChild().getNodeValue();
					}
					
					Node scopeVOParentIDNode = XmlHelper.selectSingleNode(scopeVONode, "ParentID");
					if (scopeVOParentIDNode != null) {
						parentID = new ID(scopeVOParentIDNode.getFirstChild().getNodeValue());
					}
					
					scopeVOMap.put(scopeVOID, new GenericVO(scopeType, scopeVOID.getID(), parentID, voName, voIcon));
				}
			}
			
			// Maps each privilege ID to an ArrayList of its scope types as Shorts. It is filled
			// from privMap, whether read from XML or supplied, and used only to derive each role's
			// scope types.
			HashMap privScopeTypeMap = new HashMap(250);
			
			// Read privileges from XML only when none were supplied
			if (privMap == null) {
				// A caller-supplied map is used as it is, and any Privilege elements in the XML
				// are ignored. Otherwise this new map is filled here and later set on the user.
				privMap = new HashMap();
				List privNodesList = XmlHelper.selectNodeList(globalVerNode, "Privilege/ID");
				for (int i = 0; i < privNodesList.size(); i++) {
					Node privNode = (Node)privNodesList.get(i);
					
					ID id = new ID(privNode.getFirstChild().getNodeValue());
					
					Node privNameNode = XmlHelper.selectSingleNode(privNode, "Name");
					// Name, Application and Module are required: a missing one of these makes
					// selectSingleNode's result null and throws NullPointerException.
					String privName = privNameNode.getFirstChild().getNodeValue();
					
					Node privScpNode = XmlHelper.selectSingleNode(privNode, "isScopeRequired");
					boolean isScopeRequired = false;
					if ((privScpNode != null) && (privScpNode.getFirstChild() != null)) {
						isScopeRequired = "1".equals(privScpNode.getFirstChild().getNodeValue());
					}
					
					List privScopeTypeNodeList = XmlHelper.selectNodeList(privNode, "ScopeType");
					
					// The array holds one entry per ScopeType child in document order, and is
					// zero-length when there are none.
					short[] scopeTypes = new short[privScopeTypeNodeList.size()];
					int idx = 0;
					Iterator it = privScopeTypeNodeList.iterator();
					while (it.hasNext()) {
						Node scopedTypeNode = (Node)it.next();
						scopeTypes[idx++] = Short.parseShort(scopedTypeNode.getFirstChild().getNodeValue());
					}
					
					Node privAppNode = XmlHelper.selectSingleNode(privNode, "Application");
					String privApp = privAppNode.getFirstChild().getNodeValue();
					
					Node privModNode = XmlHelper.selectSingleNode(privNode, "Module");
					String privMod = privModNode.getFirstChild().getNodeValue();
					
					Node privParentIDNode = XmlHelper.selectSingleNode(privNode, "ParentID");
					
					ID parentID = null;
					
					if ((privParentIDNode != null) && (privParentIDNode.getFirstChild() != null)) {
						parentID = new ID(privParentIDNode.getFirstChild().getNodeValue());
					}
					
					// Entries are keyed by ID, so a repeated privilege ID replaces the earlier
					// Privilege.
					privMap.put(id, new Privilege(id, parentID, privName, null, privApp, privMod, scopeTypes, isScopeRequired));
				}
			}
			
			//Assign Privilege Scope.
			Iterator privIt = privMap.values().iterator();
			while (privIt.hasNext()) {
				Privilege priv = (Privilege)privIt.next();
				ID id = priv.getID();
				short[] scopeTypes = priv.getScopeType();
				// A privilege with no scope types gets no entry. Duplicates are kept, so types [2,
				// 2] give the list [2, 2], which the role's HashSet later collapses.
				for (int i=0; i<scopeTypes.length; i++) {
					ArrayList list = (ArrayList)privScopeTypeMap.get(id);
					if (list == null) {
						list = new ArrayList();
						privScopeTypeMap.put(id, list);
					}
					list.add(NumberFactory.newShort(scopeTypes[i]));
				}
			}
		
			List roleNodesList = XmlHelper.selectNodeList(globalVerNode, "Role/ID");

			//Iterate through all the roles
			for (int i = 0; i < roleNodesList.size(); i++) {
				// Collects the privilege IDs referenced by this role across all three privilege
				// kinds, to feed the scope type union below. A missing PrivilegeID adds null,
				// which matches no entry in privScopeTypeMap.
				HashSet privIDSet = new HashSet();
				Node roleNode = (Node)roleNodesList.get(i);
				
				ID roleID = new ID(roleNode.getFirstChild().getNodeValue());
				String roleName=null, roleDesc=null;
				boolean isDft=false;
	
				Node roleNameNode = XmlHelper.selectSingleNode(roleNode, "Name");
				if ((roleNameNode != null) && (roleNameNode.getFirstChild() != null)) {
					roleName = roleNameNode.getFirstChild().getNodeValue();
				}
				
				Node roleDftNode = XmlHelper.selectSingleNode(roleNode, "isDefault");
				if ((roleDftNode != null) && (roleDftNode.getFirstChild() != null)) {
					isDft = "1".equals(roleDftNode.getFirstChild().getNodeValue());
				}
				
				Node roleDscNode = XmlHelper.selectSingleNode(roleNode, "Description");
				if ((roleDscNode != null) && (roleDscNode.getFirstChild() != null)) {
					roleDesc = roleDscNode.getFirstChild().getNodeValue();
				}
	
				// A single HashSet holds this role's secure field, scoped and plain privileges
				// together.
				Collection rolePrivCol = new HashSet();
				Node rolePrivNode = null;
		
				// Load Role secure field privileges
				List roleSecPrivList = XmlHelper.selectNodeList(roleNode, "RoleSecureFieldPrivilege/ID");
				for (int j = 0; j < roleSecPrivList.size(); j++) {
					rolePrivNode = (Node)roleSecPrivList.get(j);
					ID id = new ID(rolePrivNode.getFirstChild().getNodeValue());
					ID rolePrivID = null;
					// secureFldKey stays 0 when no SecureFiledKey element is present.
					int secureFldKey = 0;
					
					Node privNode = XmlHelper.selectSingleNode(rolePrivNode, "PrivilegeID");
					if (privNode != null) {
						rolePrivID = new ID(privNode.getFirstChild().getNodeValue());
					}
					
					// The element name SecureFiledKey matches exactly what getRoleXML writes, so
					// both must be renamed together.
					Node secFldNode = XmlHelper.selectSingleNode(rolePrivNode, "SecureFiledKey");
					if (secFldNode != null) {
						secureFldKey = Integer.parseInt(secFldNode.getFirstChild().getNodeValue());
					}

					privIDSet.add(rolePrivID);
					
					RoleSecureFieldPrivilege rolePriv = new RoleSecureFieldPrivilege(id, roleID, rolePrivID, secureFldKey);
					rolePrivCol.add(rolePriv);
				}
		
				// Load Role scoped privileges
				List roleScpPrivList = XmlHelper.selectNodeList(roleNode, "RoleScopedPrivilege/ID");
				for (int j = 0; j < roleScpPrivList.size(); j++) {
					rolePrivNode = (Node)roleScpPrivList.get(j);
					ID id = new ID(rolePrivNode.getFirstChild().getNodeValue());
					ID rolePrivID = null;
					ScopeID rolePrivScpID = null;
					
					Node privNode = XmlHelper.selectSingleNode(rolePrivNode, "PrivilegeID");
					if (privNode != null) {
						rolePrivID = new ID(privNode.getFirstChild().getNodeValue());
					}
					
					Node privScpNode = XmlHelper.selectSingleNode(rolePrivNode, "ScopeID");
					if (privScpNode != null) {
						rolePrivScpID = new ScopeID(privScpNode.getFirstChild().getNodeValue());
					}

					privIDSet.add(rolePrivID);
					
					RoleScopedPrivilege rolePriv = new RoleScopedPrivilege(id, roleID, rolePrivID, rolePrivScpID);
					rolePrivCol.add(rolePriv);
				}
		
				// Load Role privileges
				List rolePrivList = XmlHelper.selectNodeList(roleNode, "RolePrivilege/ID");
				for (int j = 0; j < rolePrivList.size(); j++) {
					rolePrivNode = (Node)rolePrivList.get(j);
					ID id = new ID(rolePrivNode.getFirstChild().getNodeValue());
					ID rolePrivID = null;
					
					Node privNode = XmlHelper.selectSingleNode(rolePrivNode, "PrivilegeID");
					if (privNode != null) {
						rolePrivID = new ID(privNode.getFirstChild().getNodeValue());
					}

					privIDSet.add(rolePrivID);
					
					RolePrivilege rolePriv = new RolePrivilege(id, roleID, rolePrivID);
					rolePrivCol.add(rolePriv);
				}
		
				// tempRole carries the basic fields and is then combined with the privileges and
				// scope types to make the Role that is stored.
				Role tempRole = new Role(roleID, roleName, roleDesc, isDft); 
				
				HashSet scpTypeSet = new HashSet();
				
				// A role's scope types are the union over its privileges. With P1 types [1, 2] and
				// P2 types [2, 3], scpTypeSet becomes {1, 2, 3}.
				Iterator it = privIDSet.iterator();
				
				while (it.hasNext()) {
					ArrayList scpObjs = (ArrayList)privScopeTypeMap.get(it.next());
					if (scpObjs != null)
						scpTypeSet.addAll(scpObjs);
				}
				
				// The array order follows HashSet iteration, not document order.
				short[] scpTypes = new short[scpTypeSet.size()];
				int j = 0;
				Iterator scpIt = scpTypeSet.iterator();
				while (scpIt.hasNext()) {
					scpTypes[j++] = ((Short)scpIt.next()).shortValue();
				}
				
				roleMap.put(roleID, new Role(tempRole, rolePrivCol, scpTypes));
			}
				
		}
		
		UserRemote user = new UserRemote(userID, empID, userName, (short)0, userVersion, globalVer, accRightSet, scopeID);
		
		// For super users, the plain object is replaced by a SuperUserRemote built from the name
		// alone. The three maps below are then set on that replacement.
		if (isSuper) {
			user = new SuperUserRemote(userName);
		}
		
		// The maps are attached only after the final object is chosen, so both user kinds receive
		// them.
		user.setRoleMap(roleMap);
		user.setScopeMap(scopeVOMap, scopeRootCol);
		user.setPrivilegeMap(privMap);
		return user;
	}

	/**
	 * Returns a String containing in xml format data that can be used to construct
	 * <code>UserRemote</code> object using<code>getUserFromXML</code> method.
	 *
	 * @param user			source User object
	 * @param scopeTypes	scope types that are applicalbe to role privileges
	 * @param scopeID		default scope that user is assigned to
	 * @param loadPrivileges whether all privileges be included 
	 * @param loadRoles		whether all roles be included
	 * @return				String containing XML
	 * @throws Exception	generates exceptions of classes <code>ParserConfigurationException</code> or 
	 * 						<code>TransformerConfigurationException</code> or <code>TransformerException</code>
	 * @see #getUserFromXML(String, Map)
	 */
	public static String getUserInXML(User user, short[] scopeTypes, ScopeID scopeID, boolean loadPrivileges, boolean loadRoles) throws Exception {
        // Builds a new document, fills it through the overload below and returns the serialized
        // text.
        Document doc = newDocument();
        getUserInXML(doc, user, scopeTypes, scopeID, loadPrivileges, loadRoles);
        return getXML(doc);
	}
	
	/**
	 * Attaches data in xml format to Document enabling creation of <code>UserRemote</code>
	 * object using<code>getUserFromXML</code> method.
	 *
	 * @param doc			document to which xml data will be added to
	 * @param user			User object
	 * @param scopeTypes	scope types that are applicalbe to role privileges
	 * @param scopeID		default scope that user is assigned to
	 * @param loadPrivileges whether all privileges be included 
	 * @param loadRoles		whether all roles be included
	 * @throws Exception	generates exception of class <code>ParserConfigurationException</code>
	 */
	public static void getUserInXML(Document doc, User user, short[] scopeTypes, ScopeID scopeID, boolean loadPrivileges, boolean loadRoles) throws Exception {
		
        // If there is not any element on the document, insert the root element.
        NodeList list = doc.getElementsByTagName("User");
        Element xmlRoot = null;
        // An existing User element is reused, so repeated calls on one document add to the same
        // root instead of attempting a second document element.
        if (list.getLength() == 0) {
        	xmlRoot = doc.createElement("User");
        	doc.appendChild(xmlRoot);
        } else
        	xmlRoot = (Element)list.item(0);
        	
    	// The root's children are appended in order: UserDetail, then the optional ScopeID, then
    	// GlobalVersion.
    	xmlRoot.appendChild(getUserXML(doc, user));

    	//Add Default Scope from UserVO
    	if (scopeID != null) {
    		Element xmlScopeID = doc.createElement("ScopeID");
			xmlScopeID.appendChild(doc.createTextNode(scopeID.toUIString()));
			xmlRoot.appendChild(xmlScopeID);
    	}
        
        //Add the version of user in "xmlRoot" node
        Element xmlGlobalVer = doc.createElement("GlobalVersion");
        // The version text goes in before any child element, so the reader's getFirstChild on
        // GlobalVersion returns the number.
        xmlGlobalVer.appendChild(doc.createTextNode(Integer.toString(user.getVersion())));  
        xmlRoot.appendChild(xmlGlobalVer);
        
        //Add Scope
    	if (scopeTypes != null) {
    		// A null scopeTypes writes no Scope elements. Each listed type yields one Scope
    		// subtree, holding only the type number when no manager is registered.
    		for (int i = 0; i < scopeTypes.length; i++) {
    			xmlGlobalVer.appendChild(getScopeXML(doc, scopeTypes[i]));
            }
    	}
        
        //Add Privilege
        if (loadPrivileges) {
	        // Privileges and roles come from the live facades rather than from the user. If they
	        // are left out, the reader yields an empty role map and an empty privilege map, unless
	        // the caller passes a privilege map.
	        xmlGlobalVer.appendChild(getPrivilegeXML(doc));
        }
        
        //Add Role
        if (loadRoles) {
	        xmlGlobalVer.appendChild(getRoleXML(doc));
        }
	}
    
	/**
	 * Builds UserDetail. The ID text comes first, with UserName, isSuperUser, EmployeeID and
	 * UserVersion as children of the ID element, and AccessRight sits beside ID.
	 */
	private static Element getUserXML(Document doc, User user)throws Exception {

        //Prepare User Tag
        Element xmlUser = doc.createElement("UserDetail");
        
        //Put the user's ID in the xml tree
        Element xmlID = doc.createElement("ID");
        xmlID.appendChild(doc.createTextNode(user.getID().toString()));
        xmlUser.appendChild(xmlID);
        
        //Put the User Name in the xml tree
        if (user.getUserName() != null) {
	        Element xmlUserName = doc.createElement("UserName");
	        xmlUserName.appendChild(doc.createTextNode(user.getUserName()));
		    // UserName is nested inside ID, where getUserFromXML looks for it relative to the ID
		    // node.
		    xmlID.appendChild(xmlUserName);
        }
        
        // Super users return right after isSuperUser "1", with no EmployeeID, UserVersion or
        // AccessRight, so the reader keeps its null and -1 defaults.
        if (user.isSuperUser()) {
	        Element xmlSuperUser = doc.createElement("isSuperUser");
	        xmlSuperUser.appendChild(doc.createTextNode("1"));  
		    xmlID.appendChild(xmlSuperUser);
		    
	        return xmlUser;
        }
        
        //Put the isSuperUser Pref in the xml tree
        Element xmlSuperUser = doc.createElement("isSuperUser");
        xmlSuperUser.appendChild(doc.createTextNode("0"));  
	    xmlID.appendChild(xmlSuperUser);
        
        
        //Put the Employee ID in the xml tree
        if (user.getEmployeeID() != null) {
	        Element xmlEmpID = doc.createElement("EmployeeID");
	        xmlEmpID.appendChild(doc.createTextNode(user.getEmployeeID().toString()));  
		    xmlID.appendChild(xmlEmpID);
        }
        
        //Add the version of user in "xmlID" node
        Element xmlUserVer = doc.createElement("UserVersion");
        xmlUserVer.appendChild(doc.createTextNode(Integer.toString(user.getUserVersion())));  
        xmlID.appendChild(xmlUserVer);
        
        //Add Access rights
        Collection accRightCol = user.getAccessRights();
        
		// Each access right becomes an ID element with RoleID and ScopeID children. The container
		// is attached only when at least one right exists.
		Element xmlAccessRight = doc.createElement("AccessRight");
        Iterator it = accRightCol.iterator();
        while (it.hasNext()) {
        	AccessRight ar = (AccessRight)it.next();
        	Element xmlARID = doc.createElement("ID");
    		xmlARID.appendChild(doc.createTextNode(ar.getID().toString()));
        	xmlAccessRight.appendChild(xmlARID);
        	
        	Element xmlRoleID = doc.createElement("RoleID");
        	// Every access right must have a non-null role ID and scope ID; a null one throws
        	// NullPointerException here.
        	xmlRoleID.appendChild(doc.createTextNode(ar.getRoleID().toString()));
        	xmlARID.appendChild(xmlRoleID);
        	
        	Element xmlScopeID = doc.createElement("ScopeID");
        	xmlScopeID.appendChild(doc.createTextNode(ar.getScopeID().toUIString()));
			xmlARID.appendChild(xmlScopeID);
        }

        if (xmlAccessRight.hasChildNodes()) {
        	xmlUser.appendChild(xmlAccessRight);
        }
	    
	    return xmlUser;
	}
	
	/**
	 * Writes the type number as text, then an optional RootID, then one ID element per VO with
	 * Name, optional Icon and optional ParentID. It always reads the registry from
	 * getFacade(false).
	 */
	private static Element getScopeXML(Document doc, short type)throws Exception {
        //Prepare Scope Tag
        Element xmlScope = doc.createElement("Scope");
        xmlScope.appendChild(doc.createTextNode(Short.toString(type)));
        
		ScopeManager manager = ScopeManagerRegistryFacade.getFacade(false).getScopeManager(type);
		if (manager != null) {
			ScopeID rootID = manager.getSuperRootScopeID();
			if (rootID != null) {
		        Element xmlRootID = doc.createElement("RootID");
		    	xmlRootID.appendChild(doc.createTextNode(rootID.toUIString()));
		    	xmlScope.appendChild(xmlRootID);				
			}
			
			Collection allVO = manager.getFullScopeTree();
			Iterator it = allVO.iterator();
			while (it.hasNext()) {
				ScopeableVO vo = (ScopeableVO) it.next();
				
				Element xmlVoID = doc.createElement("ID");
		    	xmlVoID.appendChild(doc.createTextNode(vo.getID().toString()));
		    	xmlScope.appendChild(xmlVoID);				
		    	
		    	Element xmlVoName = doc.createElement("Name");
		    	// Name is always written, and getUserFromXML requires it to carry text.
		    	xmlVoName.appendChild(doc.createTextNode(vo.getName().toString()));
		    	xmlVoID.appendChild(xmlVoName);
		    	
		    	if (vo.getIcon() != null) {
			    	Element xmlVoIcon = doc.createElement("Icon");
			    	xmlVoIcon.appendChild(doc.createTextNode(vo.getIcon().toString()));
			    	xmlVoID.appendChild(xmlVoIcon);
		    	}
		    	
		    	if (vo.getParentID() != null) {
			    	Element xmlVoParent = doc.createElement("ParentID");
			    	xmlVoParent.appendChild(doc.createTextNode(vo.getParentID().toString()));
			    	xmlVoID.appendChild(xmlVoParent);
		    	}
			}
		}
		return xmlScope;
	}
	
	/**
	 * Writes one ID element per role with Name, isDefault and an optional Description. Its
	 * privileges are grouped into up to three containers whose names match the reader's paths.
	 */
	private static Element getRoleXML(Document doc)throws Exception {
        Element xmlRole = doc.createElement("Role");
        
        Collection roleCol = RoleManagerFacade.getFacade().getRoles();
        
        Iterator it = roleCol.iterator();
        
        while (it.hasNext()) {
        	Role role = (Role)it.next();
        	
            Element xmlRoleID = doc.createElement("ID");
            xmlRoleID.appendChild(doc.createTextNode(role.getID().toString()));  
            xmlRole.appendChild(xmlRoleID);

            Element xmlRoleName = doc.createElement("Name");
            xmlRoleName.appendChild(doc.createTextNode(role.getName()));  
            xmlRoleID.appendChild(xmlRoleName);
            
            Element xmlRoleDft = doc.createElement("isDefault");
            xmlRoleDft.appendChild(doc.createTextNode(role.isDefault()?"1":"0"));  
            xmlRoleID.appendChild(xmlRoleDft);
            
            if (role.getDescription() != null) {
	            Element xmlRoleDsc = doc.createElement("Description");
	            xmlRoleDsc.appendChild(doc.createTextNode(role.getDescription()));  
	            xmlRoleID.appendChild(xmlRoleDsc);
            }
            
            Collection rolePrivCol = role.getPrivileges();
	        Element xmlRolePriv = doc.createElement("RolePrivilege");
	        Element xmlRoleScopedPriv = doc.createElement("RoleScopedPrivilege");
	        Element xmlRoleSecureFieldPriv = doc.createElement("RoleSecureFieldPrivilege");
            Iterator privIt = rolePrivCol.iterator();
            while (privIt.hasNext()) {
            	RolePrivilege rolePriv = (RolePrivilege)privIt.next();
            	Element xmlRolePrivID = doc.createElement("ID");
            	xmlRolePrivID.appendChild(doc.createTextNode(rolePriv.getID().toString()));
            	Element xmlPrivID = doc.createElement("PrivilegeID");
            	xmlPrivID.appendChild(doc.createTextNode(rolePriv.getPrivilegeID().toString()));
            	xmlRolePrivID.appendChild(xmlPrivID);
            	// Each privilege is sorted by runtime type. Scoped privileges add ScopeID and
            	// secure field privileges add SecureFiledKey; anything else goes to RolePrivilege.
            	// Each ID element ends up in exactly one container.
            	if (rolePriv instanceof RoleScopedPrivilege) {
                	Element xmlPrivScopeID = doc.createElement("ScopeID");
                	xmlPrivScopeID.appendChild(doc.createTextNode(rolePriv.getScopeID().toUIString()));
                	xmlRolePrivID.appendChild(xmlPrivScopeID);
            		xmlRoleScopedPriv.appendChild(xmlRolePrivID);
            	} else if (rolePriv instanceof RoleSecureFieldPrivilege) {
            		Element xmlPrivSecureFieldkey = doc.createElement("SecureFiledKey");
            		xmlPrivSecureFieldkey.appendChild(doc.createTextNode(Integer.toString(rolePriv.getSecureFieldKey())));
            		xmlRolePrivID.appendChild(xmlPrivSecureFieldkey);
            		xmlRoleSecureFieldPriv.appendChild(xmlRolePrivID);
            	} else {
            		xmlRolePriv.appendChild(xmlRolePrivID);
            	}
            }
            
            // Empty containers are left out, and the reader's list lookups then find nothing for
            // that kind.
            if (xmlRolePriv.hasChildNodes()) {
            	xmlRoleID.appendChild(xmlRolePriv);
            }
            if (xmlRoleScopedPriv.hasChildNodes()) {
            	xmlRoleID.appendChild(xmlRoleScopedPriv);
            }
            if (xmlRoleSecureFieldPriv.hasChildNodes()) {
            	xmlRoleID.appendChild(xmlRoleSecureFieldPriv);
            }

            if (role.getDescription() != null) {
	            Element xmlRoleDesc = doc.createElement("Description");
	            xmlRoleDesc.appendChild(doc.createTextNode(role.getDescription()));  
	            xmlRoleID.appendChild(xmlRoleDesc);
            }
        }
        
        return xmlRole;
	}
	
	/**
	 * Writes one ID element per privilege with Name, ScopeType elements, isScopeRequired,
	 * Application, Module and an optional ParentID. When privMap is null, the reader requires
	 * Name, Application and Module.
	 */
	private static Element getPrivilegeXML(Document doc)throws Exception {
        Element xmlPrivilege = doc.createElement("Privilege");

        Collection privCol = PrivilegeManagerRegistryFacade.getFacade().getPrivileges();
        
        Iterator it = privCol.iterator();
        
        while (it.hasNext()) {
        	Privilege priv = (Privilege)it.next();
        	
            Element xmlPrivID = doc.createElement("ID");
            xmlPrivID.appendChild(doc.createTextNode(priv.getID().toString()));  
            xmlPrivilege.appendChild(xmlPrivID);
            
            Element xmlPrivName = doc.createElement("Name");
            xmlPrivName.appendChild(doc.createTextNode(priv.getName()));
            xmlPrivID.appendChild(xmlPrivName);

            short[] scopeTypes = priv.getScopeType();
            // ScopeType elements follow array order, so the reader rebuilds the same array; a
            // zero-length array writes none.
            for (int i = 0; i < scopeTypes.length; i++) {
                Element xmlPrivScopeType = doc.createElement("ScopeType");
                xmlPrivScopeType.appendChild(doc.createTextNode(Short.toString(priv.getScopeType()[i])));
                xmlPrivID.appendChild(xmlPrivScopeType);
            }

            Element xmlPrivScp = doc.createElement("isScopeRequired");
            // Written as "1" or "0", and the reader treats only "1" as true.
            xmlPrivScp.appendChild(doc.createTextNode(priv.isScopedAssignmentRequired()?"1":"0"));
            xmlPrivID.appendChild(xmlPrivScp);
            
            Element xmlPrivApp = doc.createElement("Application");
            xmlPrivApp.appendChild(doc.createTextNode(priv.getApplication()));
            xmlPrivID.appendChild(xmlPrivApp);
            
            Element xmlPrivModule = doc.createElement("Module");
            xmlPrivModule.appendChild(doc.createTextNode(priv.getModule()));
            xmlPrivID.appendChild(xmlPrivModule);
            
            if (priv.getParentID() != null) {
            	Element xmlPrivParentID = doc.createElement("ParentID");
	            xmlPrivParentID.appendChild(doc.createTextNode(priv.getParentID().toString()));
	            xmlPrivID.appendChild(xmlPrivParentID);
            }
        }
        return xmlPrivilege;
	}
}
