/*
 * Builds a comma-separated list of JSON key paths for a model class. collectFields walks the
 * class's Jsoner field metadata recursively into a tree of Node objects. createFieldsParameter
 * then merges sibling nodes with equal keys and gathers the leaves. It folds sibling leaves of a
 * keyed parent into one dash-joined key and prefixes each leaf with its ancestors' keys, joined by
 * dots. Results are cached per Class in an identity map.
 */
package ru.valvonex.mapi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import ru.valvonex.mapping.Jsoner;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.StringUtils;

public class FieldsParameterBuilder {

    /**
     * Keyed by Class identity. A null result is stored too, but since get then returns null, it is
     * recomputed on every call.
     */
    private static final Map<Class, String> TYPE_PARAMETERS_CACHE = new IdentityHashMap<>();

    public static <T> String getFieldsParameter(final Class<T> type) {
        String fieldsParameters = TYPE_PARAMETERS_CACHE.get(type);
        if (fieldsParameters == null) {
            fieldsParameters = createFieldsParameter(type);
            TYPE_PARAMETERS_CACHE.put(type, fieldsParameters);
        }
        return fieldsParameters;
    }

    public static String createFieldsParameter(final Class type) {
        // The root node has a null key and no parent, so it never adds a path segment.
        return createFieldsParameter(collectFields(type, null, null, false));
    }

    private static String createFieldsParameter(final Node parentNode) {
        /** Сюда собираем все листовые элементы дерева */
        final List<Node> leafs = new LinkedList<>();
        /** Убираем повторения ключей в одном и том же контейнере (два Node'а с одинаковыми Key должны образовать один Node) */
        collapseDuplicates(parentNode);
        /** Список всех, которые являются либо последним элементом цепочки либо несколько Field'ов имеют одно и тоже имя */
        collectAllLeafs(parentNode, leafs);
        final String result;
        if (leafs.isEmpty()) {
            result = null;
        } else {
            /** убираем повторения ключей у последних элементов */
            collapseLeafs(leafs);
            final StringBuilder sb = new StringBuilder();
            for (Node node : leafs) {
                String nodeKey = node.Key;
                if (!TextUtils.isEmpty(nodeKey)) {
                    // Climbs until the root or the first ancestor with a null key. For example,
                    // leaf "id" under "user" under the root becomes "user.id".
                    for (Node parent = node.Parent; parent != null && parent.Key != null; parent = parent.Parent) {
                        nodeKey = parent.Key + "." + nodeKey;
                    }
                    sb.append(nodeKey).append(",");
                }
            }
            trimLast(sb);
            result = sb.toString();
        }
        return result;
    }

    @NonNull
    private static <T> Node collectFields(final Class<T> class_, final Node parentNode, final String parentKey, final boolean parentKeyOnly) {
        final Node childs;
        if (class_ == null) {
            childs = null;
        } else {
            Class<?> c = class_;
            // For array types the element class supplies the fields, so an array of a model
            // produces the same keys as a single instance.
            if (class_.isArray()) {
                try {
                    c = class_.getComponentType();
                } catch (ClassCastException ex) {
                }
            }
            final Collection<Jsoner.JsonableFieldInfo> allFields = Jsoner.getAllFields(c);

            childs = new Node();
            childs.Childs = new ArrayList<>();
            childs.Key = parentKey;
            childs.Parent = parentNode;
            for (Jsoner.JsonableFieldInfo field : allFields) {
                final String key = field.getJsonKey();
                // A non-server field with an empty JSON key is flattened. Its type's fields are
                // collected with parentKeyOnly set, so they attach directly to this node rather
                // than under a new keyed child.
                if ("".equals(key) && !field.isServerField()) {
                    // devide fields from parent by this node
                    if (field.containsValues()) {
                        collectFields(field.Field.getType(),
                                parentKeyOnly ? parentNode : childs,
                                key,
                                true);
                    }
                    continue;
                }
                final Class[] classAlternatives = field.getFieldClassAlternatives();
                // When the field declares alternative classes, each alternative adds its fields
                // under the same key. collapseDuplicates later merges those sibling nodes.
                if (classAlternatives[0] != Value.EMPTY_CLASS.class) {
                    // process all alternatives
                    for (Class aCls : classAlternatives) {
                        collectFields(aCls, parentKeyOnly ? parentNode : childs, key, false);
                    }
                } else {
                    // default class
                    collectFields(field.Field.getType(), parentKeyOnly ? parentNode : childs, key, false);
                }
            }

            // In flattening mode the node itself is not attached, because its fields were already
            // added to parentNode.
            if (parentNode != null && !parentKeyOnly) {
                parentNode.Childs.add(childs);
            }
        }
        return childs;
    }

    private static void collectAllLeafs(final Node startNode, final List<Node> result) {
        if (startNode != null) {
            // A childless node is a leaf and becomes one output key.
            if (startNode.Childs.isEmpty()) {
                result.add(startNode);
            } else {
                for (Node child : startNode.Childs) {
                    collectAllLeafs(child, result);
                }
            }
        }
    }

    /**
     * Merges siblings with equal keys into the first one, appending the later ones' children, then
     * recurses. For example, children a[x], b, a[y] become a[x, y], b, in first-occurrence order.
     */
    private static void collapseDuplicates(final Node node) {
        if (node != null && !node.Childs.isEmpty()) {
            final Queue<Node> allChilds = new LinkedList<>(node.Childs);
            node.Childs = new LinkedList<>();
            while (!allChilds.isEmpty()) {
                final Node child = allChilds.poll();
                final Iterator<Node> iter = allChilds.iterator();
                while (iter.hasNext()) {
                    final Node testChild = iter.next();
                    if (StringUtils.equals(child.Key, testChild.Key)) {
                        child.Childs.addAll(testChild.Childs);
                        iter.remove();
                    }
                }
                node.Childs.add(child);
            }
            for (Node child : node.Childs) {
                collapseDuplicates(child);
            }
        }
    }

    private static void collapseLeafs(final Collection<Node> leafs) {
        // Marks each leaf's parent FALSE on first sight and TRUE when a second leaf shares it, but
        // only if that parent has a non-null key. Leaves directly under the root therefore stay
        // separate.
        final Map<Node, Boolean> isManyChildsNodes = new HashMap<>();
        for (Node leaf : leafs) {
            final Boolean mark = isManyChildsNodes.get(leaf.Parent);
            if (mark == null) {
                isManyChildsNodes.put(leaf.Parent, Boolean.FALSE);
            } else if (!mark) {
                if (leaf.Parent != null && leaf.Parent.Key != null) {
                    isManyChildsNodes.put(leaf.Parent, Boolean.TRUE);
                }
            }
        }
        for (Map.Entry<Node, Boolean> entry : isManyChildsNodes.entrySet()) {
            if (entry.getValue()) {
                final Node parent = entry.getKey();
                final StringBuilder sb = new StringBuilder();
                // Only children still in leafs are removed and joined. For example, leaves id and
                // name under user become one leaf "id-name", printed as "user.id-name".
                for (Node children : parent.Childs) {
                    if (leafs.remove(children)) {
                        sb.append(children.Key).append("-");
                    }
                }
                trimLast(sb);

                final Node newNode = new Node();
                newNode.Childs = new ArrayList<>();
                newNode.Key = sb.toString();
                newNode.Parent = parent;
                leafs.add(newNode);
            }
        }
    }

    private static void trimLast(final StringBuilder sb) {
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
    }

    /**
     * Mutable tree node. Key is the JSON key and is null at the root, and Parent links upward for
     * path building.
     */
    static class Node {
        public String Key;
        public List<Node> Childs;
        public Node Parent;

        public boolean isEmpty() {
            return (Key == null || TextUtils.isEmpty(Key)) && (Childs == null || Childs.isEmpty());
        }

    }
}
