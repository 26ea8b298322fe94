package com.evrovan.common.jsl.hash;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * <pre>
 * Description:一致性哈希环，每个节点在环上占 replicas 个点
 * 键落在其哈希值处或之后的第一个点所属的节点上，越过环尾则回到环首
 * ThreadSafe:No（不是线程安全的）
 * </pre>
 */
public class ConsistentHash<T> {

	private static final int DEFAULT_REPLICAS = 100;

	private final IHash hashFunction;
	private final int replicas;
	private final SortedMap<Long, T> circle = new TreeMap<Long, T>();
	private final Set<T> nodes = new HashSet<T>();

	public ConsistentHash(IHash hashFunction, Collection<T> nodes) {
		this(hashFunction, DEFAULT_REPLICAS, nodes);
	}

	public ConsistentHash(IHash hashFunction, int replicas, Collection<T> nodes) {
		this.hashFunction = hashFunction;
		this.replicas = replicas;
		addAll(nodes);
	}

	public void addAll(Collection<T> nodes) {
		for (T node : nodes) {
			add(node);
		}
	}

	/**
	 * A node already present changes nothing.
	 */
	protected void add(T node) {
		if (!nodes.add(node)) {
			return;
		}
		for (int i = 0; i < replicas; i++) {
			circle.put(hashFunction.hash(node.toString() + i), node);
		}
	}

	/**
	 * Only the points still owned by node are taken off, so a point that another node won on a
	 * hash collision stays.
	 */
	public void remove(T node) {
		if (!nodes.remove(node)) {
			return;
		}
		for (int i = 0; i < replicas; i++) {
			long hash = hashFunction.hash(node.toString() + i);
			if (node.equals(circle.get(hash))) {
				circle.remove(hash);
			}
		}
	}

	public void clear() {
		circle.clear();
		nodes.clear();
	}

	/** 不同节点的个数 */
	public int size() {
		return nodes.size();
	}

	/**
	 * Returns null when the ring is empty.
	 */
	public T get(Object key) {
		if (circle.isEmpty()) {
			return null;
		}
		SortedMap<Long, T> tail = circle.tailMap(hashFunction.hash(key));
		Long point = tail.isEmpty() ? circle.firstKey() : tail.firstKey();
		return circle.get(point);
	}
}
